package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * description: 创建学科组
 * @param fid 父节点
 */
class SpaceTeamCreateRequest(
    private val createBy: String?,
    private val fid: String?,
    private val name: String,
    private val sourceSys: String,
    private val spaceId: String,
    private val teamType: Int,
) : Serializable
