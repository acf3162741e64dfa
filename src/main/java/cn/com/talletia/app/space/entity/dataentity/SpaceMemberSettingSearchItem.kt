/*
 * Models rows of the member-settings search results, which put members and teams under label rows
 * and can fold extra members into one "more" row. Label rows carry no data. A member row holds one
 * SpaceMemberInfo, the more row holds a list of them, and a team row holds one SpaceTeamInfo.
 * itemType decides which field is meaningful, and each factory fills only that field.
 */
package cn.com.talletia.app.space.entity.dataentity

import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamInfo
import com.chad.library.adapter.base.entity.MultiItemEntity

/**class_name：SpaceMemberSettingSearchItem
 * class_description：设置空间成员的搜索项
 **/
class SpaceMemberSettingSearchItem(
    override val itemType: Int,

    val spaceMemberMoreInfo: List<SpaceMemberInfo>?,

    val spaceMemberInfo: SpaceMemberInfo?,

    val spaceTeamInfo: SpaceTeamInfo?
) : MultiItemEntity {

    /**
     * The type codes go up by ten, from 10 to 50, and only need to differ from each other. Both
     * label factories return rows whose three payload fields are all null, so the two labels
     * differ only by itemType. The list in the more row may be null or empty, just as it was
     * passed in.
     */
    companion object {


        // 空间成员标题
        const val SPACE_MEMBER_LABEL = 10
        // 空间成员
        const val SPACE_MEMBER = 20
        // 更多空间成员
        const val SPACE_MEMBER_MORE = 30
        // 空间团队标题
        const val SPACE_TEAM_LABEL = 40
        // 空间团队
        const val SPACE_TEAM = 50

        /**
         * 创建空间成员搜索项标题
         */
        fun createMemberLabelItem() = SpaceMemberSettingSearchItem(
            itemType = SPACE_MEMBER_LABEL,
            spaceMemberMoreInfo = null,
            spaceMemberInfo = null,
            spaceTeamInfo = null
        )

        /**
         * 创建空间成员搜索项
         */
        fun createMemberItem(spaceMemberInfo: SpaceMemberInfo?) = SpaceMemberSettingSearchItem(
            itemType = SPACE_MEMBER,
            spaceMemberMoreInfo = null,
            spaceMemberInfo = spaceMemberInfo,
            spaceTeamInfo = null
        )

        /**
         * 创建更多空间成员搜索项
         */
        fun createMemberMoreItem(spaceMemberMoreInfo: List<SpaceMemberInfo>?) = SpaceMemberSettingSearchItem(
            itemType = SPACE_MEMBER_MORE,
            spaceMemberMoreInfo = spaceMemberMoreInfo,
            spaceMemberInfo = null,
            spaceTeamInfo = null
        )

        /**
         * 创建空间团队搜索项标题
         */
        fun createTeamLabelItem() = SpaceMemberSettingSearchItem(
            itemType = SPACE_TEAM_LABEL,
            spaceMemberMoreInfo = null,
            spaceMemberInfo = null,
            spaceTeamInfo = null
        )

        /**
         * 创建空间团队搜索项
         */
        fun createTeamItem(spaceTeamInfo: SpaceTeamInfo?) = SpaceMemberSettingSearchItem(
            itemType = SPACE_TEAM,
            spaceMemberMoreInfo = null,
            spaceMemberInfo = null,
            spaceTeamInfo = spaceTeamInfo
        )
    }

}
