package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * description: 成员移动/复制
 */
class SpaceTeamMemberMoveRequest(
    private val employeeShortId: String?,
    private val fromTeamId: String,
    private val toTeamIds: Array<String>,
    private val isMove: Boolean,
    private val updateBy: String?
) : Serializable
