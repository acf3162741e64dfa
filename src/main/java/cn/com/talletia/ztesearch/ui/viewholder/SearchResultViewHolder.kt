/*
 * Base holder for search result rows. The title is shown with the keyword currently held by
 * gosView highlighted through highlightKeyword, and the bound model is kept in the row's tag.
 */
package cn.com.talletia.ztesearch.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.util.highlightKeyword
import cn.com.talletia.router.common.GosView
import cn.com.talletia.router.common.SearchableModel
import cn.com.talletia.ztesearch.R

internal abstract class SearchResultViewHolder(view: View, private val gosView: GosView) : RecyclerView.ViewHolder(view) {
    val rootView = view
    private val titleText: TextView = rootView.findViewById(R.id.itemTitle)
    val iconView: ImageView = rootView.findViewById(R.id.itemIcon)

    /**
     * The keyword is read at each call, so rows bound before the keyword changes keep the old
     * highlight until they are bound again.
     */
    protected fun highlight(text: String): CharSequence {
        return highlightKeyword(text, gosView.getCurrentKeyword(), rootView.context)
    }

    open fun bind(model: SearchableModel) {
        this.titleText.text = highlight(model.getSearchTitle())
        // Subclasses call super.bind first, so the tag is set before they fill their own views.
        this.itemView.tag = model
    }

    open fun setSelected(selected: Boolean) {}

}
