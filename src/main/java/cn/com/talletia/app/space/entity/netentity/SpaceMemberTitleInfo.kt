/*
 * Holds a title name, a member count and a read-only public-team flag.
 */
package cn.com.talletia.app.space.entity.netentity

class SpaceMemberTitleInfo(
    var name: String,
    var memberCount: Int,
    val isHasPublicTeam: Boolean
)
