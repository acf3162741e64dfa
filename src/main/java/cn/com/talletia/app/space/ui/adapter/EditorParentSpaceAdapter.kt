/*
 * Lists spaces with their logo, certification and personal badges, and member and page count
 * labels. The counts arrive separately from the space list, and the two update methods merge them
 * into the held SpaceInfo items by id before redrawing every row. Both methods hold the same lock,
 * so two merges never interleave. convert reads the counts without taking the lock.
 */
package cn.com.talletia.app.space.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * <p>
 *     编辑关联空间适配器
 * </p>
 */
class EditorParentSpaceAdapter(layoutResId:Int, data: List<SpaceInfo>?)
    :BaseQuickAdapter<SpaceInfo, BaseViewHolder>(layoutResId, data) {

    /**
     * 线程锁
     */
    private val lock = Any()

    override fun convert(helper: BaseViewHolder, item: SpaceInfo) {

        helper.setText(R.id.name,item.chName)

        // The logo loads with disk caching turned off, and the same share drawable is shown while
        // loading and when the load fails.
        GlideUtils.loadImage(this.context,item.logoIcon,(helper.getView(R.id.space_icon)) as ImageView,
                GlideOptions.Builder()
                        .centerCrop()
                        .noDiskCacheEnable()
                        .placeHolderResId(R.drawable.space_icon_share)
                        .errorResId(R.drawable.space_icon_share)
                        .build())

        helper.setVisible(R.id.auth_icon,item.isCertified)

        helper.setVisible(R.id.personal_icon,item.isPersonalSpace())
        // A null or empty count leaves the label blank, so a recycled row never shows another
        // space's count.
        if (!item.memberCount.isNullOrEmpty()){
            helper.setText(R.id.membersCountLabel,this.context.getString(R.string.space_members_count,item.memberCount))
        }else{
            helper.setText(R.id.membersCountLabel,"")
        }

        if (!item.pageCount.isNullOrEmpty()){
            helper.setText(R.id.pagesCountLabel,this.context.getString(R.string.space_pages_count,item.pageCount))
        }else{
            helper.setText(R.id.pagesCountLabel,"")
        }
    }

    /**
     * 更新成员数
     */
    fun updateMemberCounts(memberList: List<SpaceMemberCountInfo>){

        // Every count entry is compared with every space; TextUtils.equals treats two nulls as
        // equal, and when several entries share one spaceId the last one wins.
        synchronized(lock){

            data.forEach { space ->
                memberList.forEach { memberInfo ->
                    if (TextUtils.equals(memberInfo.spaceId,space.id)){
                        space.memberCount = memberInfo.count
                    }
                }
            }
            // The whole list is rebound even when no entry matched.
            this@EditorParentSpaceAdapter.notifyDataSetChanged()
        }

    }

    /**
     * 更新页面数
     */
    fun updatePageCounts(pageList: List<SpacePageCountInfo>){
        synchronized(lock){

            data.forEach { space ->
                pageList.forEach { pageInfo ->
                    if (TextUtils.equals(pageInfo.spaceId,space.id)){
                        // This works like the member merge: the last matching pageCount wins, and
                        // spaces with no entry keep their old value.
                        space.pageCount = pageInfo.pageCount
                    }
                }
            }
            this@EditorParentSpaceAdapter.notifyDataSetChanged()
        }
    }

}
