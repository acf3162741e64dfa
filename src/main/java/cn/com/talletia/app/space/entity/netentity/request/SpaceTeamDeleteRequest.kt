package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * description: 删除学科组
 */
class SpaceTeamDeleteRequest(
    private val teamId: String,
    private val employeeShortId: String?,
    private val isRemoveMember: Boolean
) : Serializable
