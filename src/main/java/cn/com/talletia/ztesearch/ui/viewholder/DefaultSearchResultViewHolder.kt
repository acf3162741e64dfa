/*
 * Fills a search result row from a SearchableModel on top of the base holder's highlighted title.
 * It adds the description, a circle-cropped icon and an overlay icon that marks selection.
 * setSelected shows or hides selection by switching the overlay's visibility.
 */
package cn.com.talletia.ztesearch.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.router.common.GosView
import cn.com.talletia.router.common.SearchableModel
import cn.com.talletia.ztesearch.R

internal class DefaultSearchResultViewHolder(view: View, gosView: GosView) :
    SearchResultViewHolder(view, gosView) {

    private val descText: TextView = view.findViewById(R.id.itemDesc)
    private val overlayIcon: ImageView = view.findViewById(R.id.iconOverlay)

    override fun bind(model: SearchableModel) {
        super.bind(model)
        descText.text = model.getSearchDesc() ?: ""
        val iconUri = model.getSearchIconUri()
        if (iconUri != null) {
            GlideUtils.loadImage(
                rootView.context,
                iconUri,
                iconView,
                GlideOptions.Builder()
                    .circleCrop()
                    .errorResId(R.drawable.icon_head)
                    .build()
            )
        } else {
            // With no icon URI the row shows the same default head image used when loading fails,
            // so every row has an icon.
            iconView.setImageResource(R.drawable.icon_head)
        }

        // Unselectable items are drawn as selected, so the overlay appears on them whatever
        // model.selected holds.
        this.setSelected(model.selected || model.isUnselectable())
    }

    override fun setSelected(selected: Boolean) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        this.overlayIcon.visibility = if (selected) View.VISIBLE else View.GONE
    }
}
