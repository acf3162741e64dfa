/*
 * Shows spaces as search results. The current keyword is marked in each name, and logo, markers,
 * member and page counts and follow state are bound from SpaceInfo. setKeyword only stores the
 * keyword, and rows use it when next bound, so callers notify the adapter after changing it. The
 * update methods edit the SpaceInfo objects already in the data under one shared lock and then
 * notify, while convert reads those objects without the lock.
 */
package cn.com.talletia.app.space.ui.adapter

import android.widget.ImageView
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.android.util.setKeyWordHighlight
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 空间列表，支持搜索关键字高亮显示
 */
class SpaceSearchAdapter(layoutResId: Int, data: MutableList<SpaceInfo>?) : BaseQuickAdapter<SpaceInfo, BaseViewHolder>(layoutResId, data) {

    /**
     * When null, it reaches setKeyWordHighlight as an empty string.
     */
    private var keyword: String? = null

    /**
     * Held only by the update methods below, so their edits and notifications run one at a time.
     */
    private val lock = Any()

    fun setKeyword(keyword: String?) {
        this.keyword = keyword;
    }

    /**
     * 数据绑定
     */
    override fun convert(helper: BaseViewHolder , item: SpaceInfo){
        val name = SpannableString(item.chName)
        // The name goes through a SpannableString so setKeyWordHighlight can return a copy
        // coloured with R.color.highlight where the keyword occurs.
        val nameHL: SpannableString = setKeyWordHighlight(
            name,
            keyword ?: "",
            ContextCompat.getColor(context, R.color.highlight))
        helper.setText(R.id.name, nameHL)
        // Center-cropped, bypasses the disk cache, and uses space_icon_share as both the
        // placeholder and the error image.
        GlideUtils.loadImage(context, item.logoIcon, helper.getView<ImageView>(R.id.space_icon), GlideOptions.Builder().centerCrop().noDiskCacheEnable().placeHolderResId(R.drawable.space_icon_share).errorResId(R.drawable.space_icon_share).build())
        helper.setVisible(R.id.auth_icon, item.isCertified)
        helper.setVisible(R.id.personal_icon, item.isPersonalSpace())
        // Both counts are cleared to an empty string when missing, so a recycled row never keeps
        // an earlier space's numbers.
        if(!item.memberCount.isNullOrEmpty()) helper.setText(R.id.membersCountLabel, context.getString(R.string.space_members_count, item.memberCount))
        else helper.setText(R.id.membersCountLabel, "")
        if(!item.pageCount.isNullOrEmpty()) helper.setText(R.id.pagesCountLabel, context.getString(R.string.space_pages_count, item.pageCount))
        else helper.setText(R.id.pagesCountLabel, "")
        // Label, colour and selected state are all derived from isFollow alone.
        helper.setText(R.id.fav, if (item.isFollow) R.string.space_follow_state_yes else R.string.space_follow_state_no)
        helper.setTextColor(R.id.fav, Color.parseColor(if (item.isFollow) "#7C868D" else "#0074D9"))
        (helper.getView<View>(R.id.fav) as Button).isSelected = item.isFollow
    }

    fun updateMemberCounts(memberList: List<SpaceMemberCountInfo>) {
        synchronized(lock) {
            // Nested scan over spaces and count entries; a duplicate spaceId lets the later entry
            // overwrite the earlier one.
            data.forEach {
                memberList.forEach { member ->
                    if (TextUtils.equals(member.spaceId, it.id)) {
                        it.memberCount = member.count
                    }
                }
            }
            // One full refresh covers every changed row.
            notifyDataSetChanged()
        }

    }

    fun updatePageCounts(pageList: List<SpacePageCountInfo>) {
        synchronized(lock) {
            data.forEach {
                pageList.forEach { page ->
                    if (TextUtils.equals(page.spaceId, it.id)) {
                        it.pageCount = page.pageCount
                    }
                }
            }
            notifyDataSetChanged()
        }

    }

    fun updateFollowState(spaceId: String, isFollow: Boolean) {
        synchronized(lock) {
            // Only the first matching row is changed and rebound; later duplicates of the same id
            // stay as they are.
            for (i in 0 until itemCount) {
                val info = getItem(i)
                if (TextUtils.equals(spaceId, info.id)) {
                    info.isFollow = isFollow
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    fun updateSpaceInfo(spaceInfo: SpaceInfo) {
        synchronized(lock) {
            for (i in 0 until itemCount) {
                val info = getItem(i)
                if (TextUtils.equals(spaceInfo.id, info.id)) {
                    // Copies just the logo, Chinese name and description; the other fields,
                    // including counts and follow state, keep their current values.
                    info.logoIcon = spaceInfo.logoIcon
                    info.chName = spaceInfo.chName
                    info.chDesc = spaceInfo.chDesc
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }
}
