package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * description: 更新成员角色职务
 */
class SpaceMemberUpdateRoleRequest(
    private val spaceId: String,
    private val employeeShortId: String,
    private val role: Int,
    private val updateBy: String?
) : Serializable
