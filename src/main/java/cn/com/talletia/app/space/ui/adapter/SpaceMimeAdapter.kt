/*
 * Shows a list of spaces. Each row carries a name, logo, certified and personal markers, member
 * and page counts and a follow button, all bound directly from its SpaceInfo in convert. The
 * update methods change fields on the SpaceInfo objects already held in the adapter's data and
 * then notify it, so the next bind reads the new values. These methods share one lock among
 * themselves; convert reads the same objects without taking it.
 */
package cn.com.talletia.app.space.ui.adapter

import android.widget.ImageView
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 空间我的空间/我关注的 的列表数据
 */
class SpaceMimeAdapter(layoutResId: Int, data: MutableList<SpaceInfo>?) : BaseQuickAdapter<SpaceInfo, BaseViewHolder>(layoutResId, data) {

    /**
     * Taken only by the four update methods, so two updates on this adapter cannot interleave.
     */
    private val lock = Any()

    /**
     * 数据绑定
     */
    override fun convert(helper: BaseViewHolder , item: SpaceInfo){
        helper.setText(R.id.name, item.chName)
        // The logo is center-cropped and bypasses the disk cache. space_icon_share shows while it
        // loads and again if loading fails.
        GlideUtils.loadImage(context, item.logoIcon, helper.getView<ImageView>(R.id.space_icon), GlideOptions.Builder().centerCrop().noDiskCacheEnable().placeHolderResId(R.drawable.space_icon_share).errorResId(R.drawable.space_icon_share).build())
        helper.setVisible(R.id.auth_icon, item.isCertified)
        helper.setVisible(R.id.personal_icon, item.isPersonalSpace())
        // A null or empty count writes an empty string instead of leaving the label as it was, so
        // a recycled row cannot keep another space's count.
        if(!item.memberCount.isNullOrEmpty()) helper.setText(R.id.membersCountLabel, context.getString(R.string.space_members_count, item.memberCount))
        else helper.setText(R.id.membersCountLabel, "")
        if(!item.pageCount.isNullOrEmpty()) helper.setText(R.id.pagesCountLabel, context.getString(R.string.space_pages_count, item.pageCount))
        else helper.setText(R.id.pagesCountLabel, "")
        // Text, colour and the button's selected state all follow isFollow, so a follow toggle
        // only needs the row rebound.
        helper.setText(R.id.fav, if (item.isFollow) R.string.space_follow_state_yes else R.string.space_follow_state_no)
        helper.setTextColor(R.id.fav, Color.parseColor(if (item.isFollow) "#7C868D" else "#0074D9"))
        (helper.getView<View>(R.id.fav) as Button).isSelected = item.isFollow
    }

    fun updateMemberCounts(memberList: List<SpaceMemberCountInfo>) {
        synchronized(lock) {
            // Compares every space with every count entry; when several entries share a spaceId,
            // the last one wins. TextUtils.equals treats two nulls as equal, so a null spaceId
            // matches a space whose id is null.
            data.forEach {
                memberList.forEach { member ->
                    if (TextUtils.equals(member.spaceId, it.id)) {
                        it.memberCount = member.count
                    }
                }
            }
            // Runs once after all counts are copied, not once per changed row.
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
            // Stops at the first row whose id matches and rebinds only that row; with no match
            // nothing is notified.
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
                    // Only the logo, Chinese name and description are copied; convert here never
                    // shows chDesc.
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
