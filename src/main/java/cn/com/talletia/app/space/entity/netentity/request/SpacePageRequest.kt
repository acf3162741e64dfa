package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * description: 空间列表
 */
class SpacePageRequest(
    private val start: Int,
    private val count: Int
) : Serializable
