/*
 * Renders mixed search results in one list, mapping item types 1 to 4 to an at-me row, a dynamic
 * row, a space row and a content row. convert dispatches on the view type to a bind method that
 * reads only the matching nullable sub-object of the item and highlights the current keyword in
 * chosen text fields. The update methods change space entries (type 3) in place and then refresh
 * the list, so the adapter's data list decides what is shown. Set the keyword before binding,
 * since changing it refreshes nothing by itself.
 */
package cn.com.talletia.app.space.ui.adapter

import android.widget.ImageView
import android.graphics.Color
import android.text.SpannableString
import android.widget.Button

import androidx.core.content.ContextCompat

import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceHomeSearchItem
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.android.util.setKeyWordHighlight
import cn.com.talletia.ztesearch.old.utils.TextHelper

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SpaceHomeSearchAdapter(data: MutableList<SpaceHomeSearchItem>?) :
    BaseMultiItemQuickAdapter<SpaceHomeSearchItem, BaseViewHolder>(data) {

    // 搜索关键词
    private var keyword: String? = null
    // 线程同步锁
    private val lock = Any()

    /**
     * The numbers registered here are the itemType values a SpaceHomeSearchItem must carry;
     * convert and the update methods rely on the same numbers, with 3 meaning a space row.
     */
    init {
        // 绑定视图类型：1 艾特我的，2 动态，3 空间，4 页面内容
        addItemType(1, R.layout.item_space_at_me)
        addItemType(2, R.layout.item_space_message)
        addItemType(3, R.layout.item_space_mime)
        addItemType(4, R.layout.item_search_content)
    }

    /**
     * 设置搜索关键词
     */
    fun setKeyword(keyword: String?) {
        // Only stores the value; rows already on screen keep their old highlighting until they are
        // rebound, for example after notifyDataSetChanged.
        this.keyword = keyword
    }

    /**
     * 根据不同的itemtype转化数据
     */
    override fun convert(helper: BaseViewHolder, item: SpaceHomeSearchItem) {
        // An item type outside 1 to 4 matches no branch and nothing is bound.
        when (helper.itemViewType) {
            1 -> bindAtMe(helper, item)
            2 -> bindDynamic(helper, item)
            3 -> bindSpace(helper, item)
            4 -> bindContent(helper, item)
        }
    }

    /**
     * 转换为艾特我的视图
     */
    private fun bindAtMe(holder: BaseViewHolder, item: SpaceHomeSearchItem) {
        // Nothing is bound when spaceAtMeInfo is null. A missing keyword is passed to the
        // highlighter as an empty string.
        item.spaceAtMeInfo?.let { atInfo ->
            // 标题
            val title = setKeyWordHighlight(
                    SpannableString(atInfo.title),
                    keyword ?: "",
                    ContextCompat.getColor(context, R.color.highlight)
            )
            holder.setText(R.id.title, title)
            // 来自谁
            val from = setKeyWordHighlight(
                    SpannableString(atInfo.fromEmp),
                    keyword ?: "",
                    ContextCompat.getColor(context, R.color.highlight)
            )
            holder.setText(R.id.author, from)
            // 图标
            if (atInfo.isFromComment) {
                // isFromComment picks both the icon family and the operate label; isRead then
                // picks the gray variant of that icon, and the title color below follows the same
                // isRead flag.
                holder.setImageResource(R.id.icon, if(atInfo.isRead)
                    R.drawable.space_icon_comment_gray
                else
                    R.drawable.space_icon_comment)
                holder.setText(R.id.operate, context.getString(R.string.space_at_in_comment))
            } else {
                holder.setImageResource(R.id.icon, if(atInfo.isRead)
                    R.drawable.space_icon_page_gray
                else
                    R.drawable.space_icon_page)
                holder.setText(R.id.operate, context.getString(R.string.space_at_in_content))
            }
            // 标题颜色
            holder.setTextColor(R.id.title, if(atInfo.isRead)
                ContextCompat.getColor(context, R.color.space_message_describe)
            else
                ContextCompat.getColor(context, R.color.space_message_title))
            // 时间
            holder.setText(R.id.time, atInfo.formattedDate)
        }
    }

    /**
     * 转换为我的动态视图
     */
    private fun bindDynamic(holder: BaseViewHolder, item: SpaceHomeSearchItem) {
        // Same pattern as bindAtMe, but the operate text comes straight from operateType and the
        // icon is the page icon in both cases, gray once read.
        item.spaceDynamicInfo?.let { dynamicInfo ->
            // 标题
            val title = setKeyWordHighlight(
                    SpannableString(dynamicInfo.title),
                    keyword ?: "",
                    ContextCompat.getColor(context, R.color.highlight)
            )
            holder.setText(R.id.title, title)
            // 操作人
            val from = setKeyWordHighlight(
                    SpannableString(dynamicInfo.operator),
                    keyword ?: "",
                    ContextCompat.getColor(context, R.color.highlight)
            )
            holder.setText(R.id.author, from)
            // 操作类型
            holder.setText(R.id.operate, dynamicInfo.operateType)
            // 时间
            holder.setText(R.id.time, dynamicInfo.formattedDate)
            // 图标
            holder.setImageResource(R.id.icon, if(dynamicInfo.isRead)
                R.drawable.space_icon_page_gray
            else
                R.drawable.space_icon_page)
            // 标题颜色
            holder.setTextColor(R.id.title, if(dynamicInfo.isRead)
                ContextCompat.getColor(context, R.color.space_message_describe)
            else
                ContextCompat.getColor(context, R.color.space_message_title))
        }
    }

    /**
     * 转化为空间列表
     */
    private fun bindSpace(holder: BaseViewHolder, item: SpaceHomeSearchItem) {
        // Binds only when spaceInfo is set; the logo is loaded center-cropped with disk caching
        // turned off, showing the share icon while loading and on failure.
        item.spaceInfo?.let { spaceInfo ->
            // 空间名称
            val name = setKeyWordHighlight(
                    SpannableString(spaceInfo.chName),
                    keyword ?: "",
                    ContextCompat.getColor(context, R.color.highlight)
            )
            holder.setText(R.id.name, name)
            // 空间头像
            GlideUtils.loadImage(context, spaceInfo.logoIcon, holder.getView<ImageView>(R.id.space_icon),
                GlideOptions.Builder().centerCrop()
                    .noDiskCacheEnable()
                    .placeHolderResId(R.drawable.space_icon_share)
                    .errorResId(R.drawable.space_icon_share)
                    .build()
            )
            // 认证、个人空间图标
            holder.setVisible(R.id.auth_icon, spaceInfo.isCertified)
            // Both badges are set on every bind, so a recycled row never keeps the badge of a
            // previous space.
            holder.setVisible(R.id.personal_icon, spaceInfo.isPersonalSpace())
            // 成员数量
            if(!spaceInfo.memberCount.isNullOrEmpty()) {
                // The count is formatted into a string resource; a null or empty count clears the
                // label instead, which stops a recycled row from showing another space's count.
                // updateMemberCounts fills this field later.
                holder.setText(R.id.membersCountLabel, context.getString(R.string.space_members_count, spaceInfo.memberCount))
            } else {
                holder.setText(R.id.membersCountLabel, "")
            }
            // 页面数量
            if(!spaceInfo.pageCount.isNullOrEmpty()) {
                // Same rule for the page count, which updatePageCounts fills.
                holder.setText(R.id.pagesCountLabel, context.getString(R.string.space_pages_count, spaceInfo.pageCount))
            } else {
                holder.setText(R.id.pagesCountLabel, "")
            }
            // 关注按钮
            holder.setText(R.id.fav, if(spaceInfo.isFollow) R.string.space_follow_state_yes else R.string.space_follow_state_no)
            // The label, its text color and the button's selected flag all follow isFollow, so
            // updateFollowState only has to flip that field and rebind the row.
            holder.setTextColor(R.id.fav, Color.parseColor(if(spaceInfo.isFollow) "#7C868D" else "#0074D9"))
            holder.getView<Button>(R.id.fav).isSelected = spaceInfo.isFollow
        }
    }

    /**
     * 转化页面内容
     */
    private fun bindContent(holder: BaseViewHolder, item: SpaceHomeSearchItem) {
        // Title and author highlighting come from the content entity itself, which is given the
        // highlight color; this adapter's keyword is not used here.
        item.contentInfo?.let { info ->
            // 标题
            holder.setText(R.id.mTitle, info.getContentTitleSpan(ContextCompat.getColor(context, R.color.highlight)))
            // 作者
            holder.setText(R.id.mAuthor, info.getAuthorSpan(ContextCompat.getColor(context, R.color.highlight)))
            // 来源
            TextHelper.trimSafe(info.space_name).let { spaceName ->
                holder.setText(R.id.mSource, context.getString(R.string.space_from, spaceName))
            }
        }
    }

    /**
     * 更新空间的成员总数
     */
    fun updateMemberCounts(memberList: List<SpaceMemberCountInfo>) {
        // The lock serializes this method with the other update methods. Each space row is checked
        // against every entry, so n rows and m entries cost n times m checks, and a later entry
        // for the same spaceId overwrites an earlier one: entries (A,5) then (A,7) leave space A
        // with 7.
        synchronized(lock) {
            data.forEach {
                // 仅处理空间类型
                if(it.itemType == 3) {
                    val spaceInfo = it.spaceInfo
                    memberList.forEach { info ->
                        if(spaceInfo != null && spaceInfo.id == info.spaceId) {
                            spaceInfo.memberCount = info.count
                        }
                    }
                }
            }
            // A full refresh is used because any number of rows may have changed.
            notifyDataSetChanged()
        }
    }

    /**
     * 更新空间的页面总数
     */
    fun updatePageCounts(pageList: List<SpacePageCountInfo>) {
        // Mirrors updateMemberCounts for page counts, with the same matching and last-entry-wins
        // rule.
        synchronized(lock) {
            data.forEach {
                // 仅处理空间类型
                if(it.itemType == 3) {
                    val spaceInfo = it.spaceInfo
                    pageList.forEach { info ->
                        if(spaceInfo != null && spaceInfo.id == info.spaceId) {
                            spaceInfo.pageCount = info.pageCount
                        }
                    }
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 更新关注状态
     */
    fun updateFollowState(spaceId: String, follow: Boolean) {
        // Walks positions in order and stops at the first space row whose id matches, so if a
        // space appears twice only the first copy changes. Only that position is rebound, which
        // redraws the follow button through bindSpace.
        synchronized(lock) {
            for (p in 0 until itemCount) {
                val item = getItem(p)
                if(item.itemType == 3) {
                    val spaceInfo = item.spaceInfo
                    if(spaceInfo != null && spaceInfo.id == spaceId) {
                        spaceInfo.isFollow = follow
                        notifyItemChanged(p)
                        break
                    }
                }
            }
        }
    }

    /**
     * 更新空间信息
     */
    fun updateSpaceInfo(spaceInfo: SpaceInfo) {
        // Copies logo, name and description onto the first matching space row and rebinds only
        // that row; counts and follow state are kept.
        synchronized(lock) {
            for (i in 0 until itemCount) {
                val item = getItem(i)
                if(item.itemType == 3) {
                    val localSpaceInfo = item.spaceInfo
                    if(localSpaceInfo != null && localSpaceInfo.id == spaceInfo.id) {
                        localSpaceInfo.logoIcon = spaceInfo.logoIcon
                        localSpaceInfo.chName = spaceInfo.chName
                        localSpaceInfo.chDesc = spaceInfo.chDesc
                        notifyItemChanged(i)
                        break
                    }
                }
            }
        }
    }
}
