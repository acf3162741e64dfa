package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * description: 搜索空间
 */
class SpaceSearchRequest(
    private val employeeShortId: String?,
    private val keyword: String
) : Serializable
