/*
 * Fills a list row from a SearchableModel. The base class sets the tag and title first; this
 * holder then adds the description, a circle-cropped icon and a check box whose state follows the
 * model. setSelected lets the adapter update the box without a full rebind.
 */
package cn.com.talletia.ztesearch.ui.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.router.common.SearchableModel
import cn.com.talletia.ztesearch.R

internal class DefaultInitResultViewHolder(view: View) : InitResultViewHolder(view) {

    private val descText: TextView = view.findViewById(R.id.itemDesc)
    private val checkBox: CheckBox = view.findViewById(R.id.itemCheckedMark)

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
            // Clearing the drawable stops a recycled row from showing the previous item's icon
            // when this model has none.
            this.iconView.setImageDrawable(null)
        }

        checkBox.isChecked = model.selected
        // Unselectable items keep their checked state but are disabled, so the user cannot toggle
        // them; the click listener from an earlier bind is left in place.
        if (model.isUnselectable()) {
            checkBox.isEnabled = false
        } else {
            checkBox.isEnabled = true
            // Forwarding to itemView.performClick means a tap on the box and a tap on the row run
            // the same handler.
            checkBox.setOnClickListener { this.itemView.performClick() }
        }
    }

    /**
     * Updates only the box, so the adapter can show a selection change without rebinding the whole
     * row.
     */
    override fun setSelected(selected: Boolean) {
        checkBox.isChecked = selected
    }


}
