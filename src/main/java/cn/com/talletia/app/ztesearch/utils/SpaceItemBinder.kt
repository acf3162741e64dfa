/*
 * Fills a space row of a list with the highlighted name, logo, certified mark, member and page
 * counts, and a follow button whose text, color and selected state all follow isFollow.
 */
package cn.com.talletia.app.ztesearch.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.ItemSortable
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import com.chad.library.adapter.base.viewholder.BaseViewHolder

object SpaceItemBinder {

fun bindSpaceItem(helper: BaseViewHolder, data: ItemSortable?, keyword: String, context: Context) {
    // Null data leaves every view of the holder as it was.
    if (data != null ) {
        // The cast is unchecked, so any non-null item that is not a SpaceInfo throws
        // ClassCastException.
        val space = data as SpaceInfo
        val tvName = SpannableString(space.displayName)
        // The whole keyword is matched as one literal, case-insensitive string, unlike the split
        // matching in highlightKeyword.
        StringUtils2.applyHighlight(tvName, keyword, ContextCompat.getColor(context, R.color.highlight))
        helper.setText(R.id.name, tvName)
        val logoIcon = helper.getView<ImageView>(R.id.space_icon)
        logoIcon.loadImage(context, space.logoIcon)
        helper.setVisible(R.id.auth_icon, space.isCertified)
        val memberCount = space.memberCount
        // A null count clears the label, so it never keeps text from a previously bound item.
        memberCount?.let {
            helper.setText(R.id.membersCountLabel,context.getString(R.string.space_members_count, "$memberCount"))
        } ?: helper.setText(R.id.membersCountLabel, "")
        val pageCount = space.pageCount
        pageCount?.let {
            // Here the count itself is the format argument, while the member count above is passed
            // as its string form.
            helper.setText(R.id.pagesCountLabel, context.getString(R.string.space_pages_count, pageCount))
        } ?: helper.setText(R.id.pagesCountLabel, "")
        helper.setText(R.id.fav, if (space.isFollow) R.string.space_follow_state_yes else R.string.space_follow_state_no)//follow
        helper.setTextColor(R.id.fav, Color.parseColor(if (space.isFollow) "#7C868D" else "#0074D9"))
        helper.getView<View>(R.id.fav).isSelected = space.isFollow
    }
}
}
