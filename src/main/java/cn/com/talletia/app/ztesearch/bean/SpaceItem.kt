/*
 * Groups per-space state in one value: an id, a success flag, the space record, follow state, a
 * list position, and member-count and page-count responses.
 */
package cn.com.talletia.app.ztesearch.bean

import cn.com.talletia.app.ztesearch.source.http.response.SpaceMemberCountResponse
import cn.com.talletia.app.ztesearch.source.http.response.SpacePageCountResponse

data class SpaceItem (
    var spaceId : String? = null,
    var isSuccess : Boolean = false,
    var spaceInfo: SpaceInfo? = null,
    var follow : Boolean? = false,
    var position : Int? = null,
    var spaceMemberCountResponse : SpaceMemberCountResponse? = null,
     var spacePageCountResponse: SpacePageCountResponse?=null
)
