/*
 * Two event kinds, one for an added and one for a removed project member, closed by the sealed
 * parent.
 */
package cn.com.talletia.app.projects.member

import cn.com.talletia.router.projects.data.ProjectMember

sealed class MemberChange {
    data class MemberDel(val member: ProjectMember): MemberChange()
    data class MemberAdd(val member: ProjectMember): MemberChange()
}
