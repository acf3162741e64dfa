/*
 * Pairs a list of child team folders with a list of members, both null until set.
 */
package cn.com.talletia.app.space.entity.netentity

class SpaceTeamAndMemberInfo {

    /**
    子文件夹
     */
    var teams:MutableList<SpaceTeamInfo>? = null

    /**
    成员集合
     */
    var members:MutableList<SpaceMemberInfo>? = null

}
