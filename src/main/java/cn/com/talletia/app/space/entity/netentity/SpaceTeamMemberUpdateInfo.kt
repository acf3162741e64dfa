/*
 * Carries one team change: the id of a child team, members to add, remove and update, and team
 * infos to import.
 */
package cn.com.talletia.app.space.entity.netentity

/**
 * 空间添加删除团队成员相关信息
 */
class SpaceTeamMemberUpdateInfo {


    /**
     * 下级孩子的id
     */
    var id: String? = null

    var add: List<SpaceMemberInfo>? = null
    var remove: List<SpaceMemberInfo>? = null
    var update: List<SpaceMemberInfo>? = null
    var importZMGroupTeamInfos: List<SpaceTeamInfo>? = null
}
