/*
 * Shows followed spaces on the space home page as space tiles mixed with a "more" tile. Both item
 * types share one layout and differ only in how they are bound. Type 1 shows a space and opens
 * SpaceDetailActivity for it, and type 2 shows the more button and opens SpaceMimeActivity. Each
 * click also records a tracking event.
 */
package cn.com.talletia.app.space.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceFollowingItem
import cn.com.talletia.app.space.ui.activity.SpaceDetailActivity
import cn.com.talletia.app.space.ui.activity.SpaceMimeActivity
import cn.com.talletia.framework.data.utils.TrackAgentManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject

/**
 * 空间首页我关注的空间
 */
class SpaceHomeFollowingAdapter(data: MutableList<SpaceFollowingItem>?) :
        BaseMultiItemQuickAdapter<SpaceFollowingItem, BaseViewHolder>(data) {

    init {
        // Both types map to item_space_following, and each item's type value decides which bind
        // method runs.
        addItemType(1, R.layout.item_space_following)
        addItemType(2, R.layout.item_space_following)
    }

    override fun convert(helper: BaseViewHolder, item: SpaceFollowingItem) {
        val type = helper.itemViewType
        when (type) {
            // Any other type value binds nothing.
            1 -> bindSpaceItem(helper, item)
            2 -> bindMoreItem(helper)
        }
    }

    /**
     * 绑定空间item
     */
    private fun bindSpaceItem(holder: BaseViewHolder, item: SpaceFollowingItem) {
        val spaceInfo = item.spaceInfo
        if (spaceInfo != null) {
            GlideUtils.loadImage(context, spaceInfo.logoIcon, holder.getView<ImageView>(R.id.space_icon),
                    GlideOptions.Builder()
                            .centerCrop().noDiskCacheEnable().placeHolderResId(R.drawable.space_icon_share)
                            .errorResId(R.drawable.space_icon_share).build())
            // A null flag counts as false, so the badge stays hidden.
            holder.setVisible(R.id.auth_icon, spaceInfo.isCertified != null && spaceInfo.isCertified!!)
            holder.setVisible(R.id.personal_icon, spaceInfo.isPersonalSpace() != null && spaceInfo.isPersonalSpace()!!)
            holder.setText(R.id.space_title, spaceInfo.chName)
            // The click listener is replaced on every bind, so it captures the space currently in
            // this row.
            holder.getView<RelativeLayout>(R.id.icon_layout).setOnClickListener {
                SpaceDetailActivity.start(context, spaceInfo.id!!, null, "myFollow")
                TrackAgentManager.getInstance()?.apply {
                    val followClickJson = JsonObject()
                    followClickJson.addProperty("space_id", spaceInfo.id)
                    // adapterPosition is read at click time and made 1-based, so the first tile is
                    // reported as index 1.
                    followClickJson.addProperty("index", holder.adapterPosition + 1)
                    addWithCustomDataTrackAgent("space_follow_click", context.getString(R.string.track_space_follow_click), "/iCenter/Space/", followClickJson)
                }
            }
        }
    }

    /**
     * 绑定更多
     */
    private fun bindMoreItem(holder: BaseViewHolder) {
        holder.setImageResource(R.id.space_icon, R.drawable.space_btn_more)
        // The more tile hides both badges, which a recycled space tile may have shown.
        holder.setVisible(R.id.auth_icon, false)
        holder.setVisible(R.id.personal_icon, false)
        holder.setText(R.id.space_title, context.getString(R.string.space_follow_more))
        holder.getView<View>(R.id.icon_layout).setOnClickListener {
            SpaceMimeActivity.start(context)
            TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("space_follow_more_click", context.getString(R.string.track_space_follow_more_click), "/iCenter/Space/")
        }
    }
}
