package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * description: 创建空间、删除空间
 */
class SpaceRequest(
    private val employeeShortId: String?,
    private val spaceId: String
) : Serializable
