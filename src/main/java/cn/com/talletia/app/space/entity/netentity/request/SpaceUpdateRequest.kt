/*
 * Identifies the space and editor; desc, logo and name are optional, set after construction.
 */
package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * description: 编辑空间
 */
class SpaceUpdateRequest(
    var spaceId: String?,
    var employeeShortId: String?
) : Serializable {
    var desc: String? = null

    var logo: String? = null

    var name: String? = null
}
