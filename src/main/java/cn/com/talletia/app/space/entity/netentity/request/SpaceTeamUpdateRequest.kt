package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * description: 编辑学科组
 */
class SpaceTeamUpdateRequest(
    private val name: String,
    private val spaceId: String,
    private val teamId: String,
    private val updateBy: String?
) : Serializable
