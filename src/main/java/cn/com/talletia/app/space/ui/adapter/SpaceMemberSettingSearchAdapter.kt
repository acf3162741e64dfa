/*
 * Binds a mixed list of member search results and team search results, choosing a layout for each
 * item type code registered in init and sending each row in convert to one binder per type. The
 * role given at construction or through setRole, together with the current user number, decides
 * whether a member row shows its more button. The keyword from setKeyword is passed to each item's
 * getHighlightName and getHighlightDes calls on every bind. Neither setter refreshes the list, so
 * callers must notify the adapter before visible rows change.
 */
package cn.com.talletia.app.space.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceMemberSettingSearchItem
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 成员查找结果
 */
class SpaceMemberSettingSearchAdapter(role: Int, data: MutableList<SpaceMemberSettingSearchItem>?) : BaseMultiItemQuickAdapter<SpaceMemberSettingSearchItem, BaseViewHolder>(data)  {

    /**
     * Read again on every bind; null is passed through unchanged to the item's highlight getters.
     */
    private var keyword: String? = null

    /**
     * Only roles 1 and 2 count as admin; any other value, such as 0, hides the more button on
     * every member row.
     */
    private var isAdminRole = role == 1 || role ==2

    init {
        // 10: 成员标签, 20: 成员, 30: 查看更多, 40: 团队标签, 50: 团队
        addItemType(10, R.layout.li_space_team_seach_result_label)
        addItemType(20, R.layout.item_space_member)
        addItemType(30, R.layout.li_space_team_seach_result_member_viewmore)
        // Types 10 and 40 share one label layout; only the string set by bindLabel or
        // bindTeamLabel tells them apart.
        addItemType(40, R.layout.li_space_team_seach_result_label)
        addItemType(50, R.layout.li_space_team_seach_result_team_item)
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword;
    }

    fun setRole(role: Int) {
        isAdminRole = role == 1 || role ==2
    }

    override fun convert(helper: BaseViewHolder, item: SpaceMemberSettingSearchItem) {
        // Type 30 and any unregistered type hit the empty branch, so their rows stay exactly as
        // inflated.
        when(helper.itemViewType) {
            10 -> {
                bindLabel(helper)
            }
            20 -> {
                bindMember(helper, item)
            }
            40 -> {
                bindTeamLabel(helper)
            }
            50 -> {
                bindTeam(helper, item)
            }
            else -> {
            }
        }
    }

    private fun bindLabel(holder: BaseViewHolder) {
        holder.setText(R.id.label, R.string.space_search_result_member)
    }

    private fun bindMember(holder: BaseViewHolder, item: SpaceMemberSettingSearchItem) {
        // Nothing on the row is touched when spaceMemberInfo is null.
        item.spaceMemberInfo?.run {
            holder.setText(R.id.item_space_member_name, getHighlightName(keyword))
            // The department line follows the UI language: deptFullName for Simplified Chinese,
            // deptFullNameEn for every other language.
            holder.setText(R.id.item_space_member_duty, if(LanguageUtils.isSimplifiedChinese()) deptFullName else deptFullNameEn)
            // A null headIcon is replaced by an empty string before Glide loads it.
            GlideUtils.loadCircleImage(context, headIcon ?: "", holder.getView(R.id.item_space_member_head))
            val more = holder.getView<View>(R.id.item_space_member_more_layout)
            // An admin viewer gets the more button on every member but themselves, matched by
            // comparing employeeShortId with the current user number. Both branches set visibility
            // because holders are recycled.
            if (isAdminRole && employeeShortId != AccountApiUtils.getCurrUserNo()) {
                more.visibility = View.VISIBLE
            } else {
                more.visibility = View.GONE
            }
            val admin = holder.getView<View>(R.id.item_space_member_admin)
            val manager = holder.getView<View>(R.id.item_space_member_manager)
            // isAdmin 1 shows only the admin badge and 2 only the manager badge; any other value,
            // such as 0, hides both.
            when (isAdmin) {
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

    private fun bindTeamLabel(holder: BaseViewHolder) {
        holder.setText(R.id.label, R.string.space_search_result_team)
    }

    private fun bindTeam(holder: BaseViewHolder, item: SpaceMemberSettingSearchItem) {
        item.spaceTeamInfo?.run {
            // A team with at least one member shows name and include_text and hides name_only; a
            // null or empty members list shows name_only alone.
            if (!members.isNullOrEmpty()) {
                holder.setGone(R.id.name_only, true)
                holder.setGone(R.id.name, false)
                holder.setGone(R.id.include_text, false)
                holder.setText(R.id.name, getHighlightName(keyword))
                holder.setText(R.id.include_text, getHighlightDes(keyword))
            } else {
                holder.setGone(R.id.name_only, false)
                holder.setGone(R.id.name, true)
                holder.setGone(R.id.include_text, true)
                holder.setText(R.id.name_only, getHighlightName(keyword))
            }
            // For teamType 3 the space_icon_public_label drawable goes left of name_only with 20dp
            // padding. It is set even when name_only is hidden.
            if (teamType == 3) {
                val publicLabel = ContextCompat.getDrawable(context, R.drawable.space_icon_public_label)
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic size first; otherwise nothing would appear.
                publicLabel?.setBounds(0, 0, publicLabel.intrinsicWidth, publicLabel.intrinsicHeight)
                holder.getView<TextView>(R.id.name_only).compoundDrawablePadding =
                    DisplayUtil.dp2px(context, 20f)
                holder.getView<TextView>(R.id.name_only).setCompoundDrawables(publicLabel, null, null, null)
            } else {
                // Cleared explicitly so a recycled holder that last showed a type 3 team drops the
                // label.
                holder.getView<TextView>(R.id.name_only).setCompoundDrawables(null, null, null, null)
            }
        }
    }

}
