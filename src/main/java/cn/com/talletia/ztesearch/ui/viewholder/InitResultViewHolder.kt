/*
 * Base holder for rows that bind a SearchableModel: it finds the title and icon views once and
 * lets subclasses add the rest through bind and setSelected.
 */
package cn.com.talletia.ztesearch.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.router.common.SearchableModel
import cn.com.talletia.ztesearch.R

internal abstract class InitResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView = view
    private val titleText: TextView = rootView.findViewById(R.id.itemTitle)
    val iconView: ImageView = rootView.findViewById(R.id.itemIcon)

    open fun bind(item: SearchableModel) {
        // Storing the model in the row's tag lets a click handler on itemView read back which item
        // was tapped.
        this.itemView.tag = item
        this.titleText.text = item.getSearchTitle()
    }

    /**
     * Does nothing by default; subclasses that show selection override it.
     */
    open fun setSelected(selected: Boolean) {}

}
