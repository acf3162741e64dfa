/*
 * Backs an expandable list with companies as groups and their paged members as children, adding
 * one trailing load-more slot under a company while fewer members are loaded than its total.
 * Companies arrive through setCompanies or addCompanies, and member pages arrive by companyId
 * through putMemberData, where later pages append to the first. getChildrenCount and getMember
 * agree on the extra slot: a position past the loaded rows yields an empty placeholder member.
 * Taps on a member row or its checkbox go to the registered ProjectMemberClickListener, and then
 * the list redraws.
 */
package cn.com.talletia.app.projects.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.projects.R
import cn.com.talletia.app.projects.member.getDisplayDept
import cn.com.talletia.app.projects.member.getDisplayName
import cn.com.talletia.router.projects.data.BasePagedBo
import cn.com.talletia.router.projects.data.ProjectCompany
import cn.com.talletia.router.projects.data.ProjectMember

import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

class ProjectMemberExpandableAdapter(
    private val context: Context,
    private val needResult: Boolean
) : BaseExpandableListAdapter() {

    /**
     * Holds the groups in display order; a group position indexes straight into this list.
     */
    private val companyList = LinkedList<ProjectCompany>()

    /**
     * Holds the loaded member pages per companyId; the first page object is kept, and later pages
     * are appended to its rows.
     */
    private val memberDataMap = ConcurrentHashMap<String, BasePagedBo<ProjectMember>>()

    private var memberClickListener: ProjectMemberClickListener? = null

    fun setProjectMemberClickListener(projectMemberClickListener: ProjectMemberClickListener) {
        memberClickListener = projectMemberClickListener
    }

    fun setCompanies(companyData: List<ProjectCompany>) {
        companyList.clear()
        addCompanies(companyData)
    }

    fun addCompanies(companyData: List<ProjectCompany>) {
        companyList.addAll(companyData)
        notifyDataSetChanged()
    }

    /**
     * The first page for a company is stored as given, keeping its total, while a later page only
     * appends its rows and its own total is ignored. Example: with 20 rows stored, another 20
     * arrive; rows becomes 40 and total stays at the first page's value.
     */
    fun putMemberData(companyId: String, memberData: BasePagedBo<ProjectMember>) {
        if (memberDataMap.containsKey(companyId)) {
            memberDataMap[companyId]!!.rows?.addAll(memberData.rows!!)
        } else {
            memberDataMap[companyId] = memberData
        }
        notifyDataSetChanged()
    }

    /**
     * Counts only the loaded members of a company, returning 0 when none are loaded; the load-more
     * slot is not counted.
     */
    fun getMemberCount(companyId: String): Int {
        return memberDataMap[companyId]?.rows?.size ?: 0
    }

    fun getCompany(groupPosition: Int): ProjectCompany {
        return companyList[groupPosition]
    }

    override fun getGroup(groupPosition: Int): Any {
        return getCompany(groupPosition)
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return getMember(groupPosition, childPosition)
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_project_company, parent, false)
        val tvName = view.findViewById<TextView>(R.id.companyName)
        tvName.text = getCompany(groupPosition).companyName
        return view
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return companyList.size
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val member = getMember(groupPosition, childPosition)
        // A member with a null or empty accountId renders as the load-more row instead of a member
        // row; getMember's placeholder reaches this branch when its accountId is empty.
        if (member.accountId.isNullOrEmpty()) {
            return LayoutInflater.from(context).inflate(R.layout.item_project_load_more, parent, false)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.item_project_member, parent, false)
        val tvName = view.findViewById<TextView>(R.id.projectMemberName)
        tvName.text = member.getDisplayName()
        val tvDept = view.findViewById<TextView>(R.id.projectMemberDept)
        tvDept.text = member.getDisplayDept()

        val ivAvatar = view.findViewById<ImageView>(R.id.projectMemberAvatar)
        val defaultAvatar = cn.com.talletia.app.base.R.drawable.setting_default_avatar
        // The avatar shows the default image while loading and on error, cropped to a circle
        // without animation.
        GlideUtils.loadImage(
            view.context, member.headIcon!!, ivAvatar,
            GlideOptions.Builder().apply {
                placeHolderResId(defaultAvatar)
                errorResId(defaultAvatar)
                circleCrop()
                donAnimate()
            }.build()
        )

        // In selection mode the checkbox shows the member's stored isChecked value; otherwise the
        // checkbox is hidden.
        if (needResult) {
            view.findViewById<View>(R.id.projectMemberCheck).visibility = View.VISIBLE
            view.findViewById<CheckBox>(R.id.projectMemberCheck).isChecked = member.isChecked
            // The listener receives isChecked as it was before the tap. The redraw afterwards
            // resets the checkbox to whatever isChecked the listener left on the member.
            view.findViewById<CheckBox>(R.id.projectMemberCheck).setOnClickListener {
                memberClickListener?.onMemberClick(groupPosition, childPosition, member, member.isChecked)
                notifyDataSetChanged()
            }
        } else {
            view.findViewById<View>(R.id.projectMemberCheck).visibility = View.GONE
        }
        // A tap anywhere on the row reports the same event as the checkbox, even when the checkbox
        // is hidden.
        view.findViewById<View>(R.id.itemProjectMember).setOnClickListener {
            memberClickListener?.onMemberClick(groupPosition, childPosition, member, member.isChecked)
            notifyDataSetChanged()
        }
        return view
    }

    /**
     * Returns the loaded rows plus one load-more slot while rows fall short of total. Example: 20
     * rows with a total of 45 give 21 children, 45 rows with a total of 45 give 45, and no loaded
     * page gives 0.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val memberData = memberDataMap[companyList[groupPosition].companyId]

        val currentCount = memberData?.rows?.size ?: 0
        val total = memberData?.total ?: 0
        val showLoadMore = if (currentCount < total) 1 else 0
        return memberDataMap[companyList[groupPosition].companyId]?.rows?.size?.plus(showLoadMore) ?: 0
    }

    /**
     * Example: with 20 loaded rows, positions 0 to 19 return the stored members, and position 20,
     * the load-more slot from getChildrenCount, yields a new placeholder.
     */
    fun getMember(groupPosition: Int, childPosition: Int): ProjectMember {
        val memberData = memberDataMap[companyList[groupPosition].companyId]
        // 超出已加载数量时返回空成员，作为"加载更多"项
        return if (memberData?.rows!!.size <= childPosition) {
            ProjectMember()
        } else {
            memberDataMap[companyList[groupPosition].companyId]?.rows!![childPosition]
        }
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
