/*
 * Callback for taps on a member row, carrying the row's group and child positions and its current
 * checked state.
 */
package cn.com.talletia.app.projects.ui.adapter

import cn.com.talletia.router.projects.data.ProjectMember

interface ProjectMemberClickListener {

    fun onMemberClick(groupPosition: Int, childPosition: Int, member: ProjectMember, isChecked: Boolean)
}
