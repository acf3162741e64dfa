package cn.com.talletia.app.space.entity.netentity

import java.io.Serializable

/**
 * 空间团队成员角色信息
 */
class SpaceTeamMemberRoleInfo(
    private val employeeShortId: String, //成员账号
    private val role: Int                //0-成员，1-管理员
) : Serializable
