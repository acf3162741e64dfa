/*
 * Builds the member settings list from three row types: section titles and teams share the team
 * layout, members use the member layout. Three flags decide what the binds show: canManage,
 * derived from the role passed in or given to updateRole, manageAll and showMemberCount. The
 * setters only store values, so the caller must refresh the list for rows already shown to change.
 */
package cn.com.talletia.app.space.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceMemberSettingItem
import cn.com.talletia.framework.data.utils.LanguageUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SpaceMemberSettingAdapter(role: Int, data: MutableList<SpaceMemberSettingItem>?) :
        BaseMultiItemQuickAdapter<SpaceMemberSettingItem, BaseViewHolder>(data) {

    // 是否显示团队成员总数
    private var showMemberCount = false
    // 管理全部
    private var manageAll = false
    // 是否有管理权限
    private var canManage = false

    init {
        // Roles 1 and 2 grant management; any other value, including 0, removes it. updateRole
        // applies the same rule.
        canManage = role == 1 || role == 2
        // 1 标题，2 成员，3 团队
        addItemType(1, R.layout.item_space_team)
        addItemType(2, R.layout.item_space_member)
        // Types 1 and 3 share one layout, so each of their bind methods sets the more-layout and
        // divider itself rather than relying on what a recycled row last showed.
        addItemType(3, R.layout.item_space_team)
    }

    /**
     * 展示团队成员总数
     */
    fun setShowMemberCount(show: Boolean) {
        showMemberCount = show
    }

    /**
     * 管理全部
     */
    fun setManageAll(all: Boolean) {
        manageAll = all
    }

    /**
     * 更新成员角色
     */
    fun updateRole(role: Int) {
        canManage = role == 1 || role == 2
    }

    override fun convert(helper: BaseViewHolder, item: SpaceMemberSettingItem) {
        when(helper.itemViewType) {
            1 -> bindTitle(helper, item)
            2 -> bindMember(helper, item)
            3 -> bindTeam(helper, item)
        }
    }

    /**
     * 绑定标题
     */
    private fun bindTitle(holder: BaseViewHolder, item: SpaceMemberSettingItem) {
        item.spaceMemberTitleInfo?.let { titleInfo ->
            // 标题
            if(titleInfo.isHasPublicTeam) {
                // Example: name Dev with memberCount 12 gives Dev(12), 7 characters; the first
                // style covers indices 0 to 6 and the second covers the tab and suffix from index
                // 7 to the end.
                val display = titleInfo.name + "(" + titleInfo.memberCount + ")"
                val suffix = "\t" + context.resources.getString(R.string.space_subgroup_nopublic)
                //将两个文字样式信息的文本转化成一个spanned对象
                val spannableString = SpannableString(display + suffix)
                spannableString.setSpan(TextAppearanceSpan(context, R.style.style_space_subgroup_start), 0,
                        display.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(TextAppearanceSpan(context, R.style.style_space_subgroup_end), display.length,
                        spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // The SPANNABLE buffer type keeps the two appearance spans on the title.
                holder.getView<TextView>(R.id.item_space_team_title).setText(spannableString, TextView.BufferType.SPANNABLE)
            } else {
                val display = titleInfo.name + "(" + titleInfo.memberCount + ")"
                holder.setText(R.id.item_space_team_title, display)
            }
            // 隐藏右侧按钮
            holder.setGone(R.id.item_space_team_more_layout, true)
            // 分割线
            holder.setVisible(R.id.item_space_team_cutline, true)
        }
    }

    /**
     * 绑定成员信息
     */
    private fun bindMember(holder: BaseViewHolder, item: SpaceMemberSettingItem) {
        // The language setting picks the Chinese or English name and department fields; the short
        // employee id follows the name after a tab.
        item.spaceMemberInfo?.let { memberInfo ->
            // 名称
            holder.setText(R.id.item_space_member_name, if(LanguageUtils.isSimplifiedChinese())
                memberInfo.name + "\t" + memberInfo.employeeShortId
            else
                memberInfo.nameEn + "\t" + memberInfo.employeeShortId
            )
            // 部门
            holder.setText(R.id.item_space_member_duty, if(LanguageUtils.isSimplifiedChinese())
                memberInfo.deptFullName
            else
                memberInfo.deptFullNameEn
            )
            // 头像
            GlideUtils.loadCircleImage(context, memberInfo.headIcon ?: "", holder.getView(R.id.item_space_member_head))
            // 管理布局
            val layout = holder.getView<View>(R.id.item_space_member_more_layout)
            // The menu shows only with management rights, and then for every member when manageAll
            // is set, otherwise for everyone except the current user. Example: canManage true,
            // manageAll false and the row is the current user gives GONE.
            if(canManage && (manageAll || memberInfo.employeeShortId != AccountApiUtils.getCurrUserNo())) {
                layout.visibility = View.VISIBLE
            } else {
                layout.visibility = View.GONE
            }
            // 管理员标签，管控员标签
            val admin = holder.getView<View>(R.id.item_space_member_admin)
            val manager = holder.getView<View>(R.id.item_space_member_manager)
            // isAdmin 1 shows the admin tag, 2 the manager tag and any other value neither; both
            // views are set in every branch so a recycled row keeps no stale tag.
            when(memberInfo.isAdmin) {
                1 -> {
                    admin.visibility = View.VISIBLE
                    manager.visibility = View.GONE
                }
                2 -> {
                    admin.visibility = View.GONE
                    manager.visibility = View.VISIBLE
                }
                else -> {
                    admin.visibility = View.GONE
                    manager.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 绑定团队信息
     */
    private fun bindTeam(holder: BaseViewHolder, item: SpaceMemberSettingItem) {
        item.spaceTeamInfo?.let { teamInfo ->
            // 团队名称，需要注意公开团队
            val titleView = holder.getView<TextView>(R.id.item_space_team_title)
            // The count is appended only when setShowMemberCount(true) was called.
            titleView.text = if(showMemberCount) {
                teamInfo.chName + "(" + teamInfo.memberCount + ")"
            } else {
                teamInfo.chName
            }
            // teamType 3 puts the public label to the left of the name. setCompoundDrawables uses
            // the drawable's own bounds, hence setBounds to its intrinsic size first; the else
            // branch clears the label on recycled rows.
            if (teamInfo.teamType == 3) {
                val drawable = ContextCompat.getDrawable(context, R.drawable.space_icon_public_label)!!
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                titleView.compoundDrawablePadding = DisplayUtil.dp2px(context, 20F)
                titleView.setCompoundDrawables(drawable,null, null,null)
            } else
                titleView.setCompoundDrawables(null,null, null,null)
            // 编辑按钮
            val layout = holder.getView<View>(R.id.item_space_team_more_layout)
            // The edit entry depends on the team's own isAdmin value (1 or 2), not on canManage.
            if(teamInfo.isAdmin == 1 || teamInfo.isAdmin == 2) {
                layout.visibility = View.VISIBLE
            } else {
                layout.visibility = View.GONE
            }
            // 分割线
            holder.setVisible(R.id.item_space_team_cutline, true)
        }
    }
}
