/*
 * Carries member additions and removals for a team; teamIds and zmGroupIds are set after
 * construction, unlike the constructor fields.
 */
package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * description: 更新成员
 */
class SpaceTeamMemberUpdateRequest(
    private val add: Array<String>?,
    private val remove: Array<String>?,
    private val spaceId: String?,
    private val teamId: String?,
    private val updateBy: String?
) : Serializable {
    var teamIds: Array<String>? = null

    var zmGroupIds: Array<String>? = null
}
