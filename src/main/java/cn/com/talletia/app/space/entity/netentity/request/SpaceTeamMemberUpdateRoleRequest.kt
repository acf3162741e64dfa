/*
 * Sends one employee's role change as a one-element roles list.
 */
package cn.com.talletia.app.space.entity.netentity.request

import cn.com.talletia.app.space.entity.netentity.SpaceTeamMemberRoleInfo

import java.io.Serializable

/**
 * description: 更新成员权限
 */
class SpaceTeamMemberUpdateRoleRequest(
    private var spaceId: String?,
    private var teamId: String?,
    private var updateBy: String?,
    employeeShortId: String,
    role: Int
) : Serializable {
    /**
     * employeeShortId and role are kept only inside this list, not as fields.
     */
    private var roles = listOf(SpaceTeamMemberRoleInfo(employeeShortId, role))
}
