/*
 * Models rows of the space member settings list: a title row, a member row or a team row. itemType
 * tells which of the three nullable payload fields is filled, and each companion factory sets its
 * own field and nulls the rest.
 */
package cn.com.talletia.app.space.entity.dataentity

import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberTitleInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamInfo
import com.chad.library.adapter.base.entity.MultiItemEntity

/**class_name：SpaceMemberSettingItem
 * class_description：空间成员设置的列表子项模型
 **/
class SpaceMemberSettingItem(
    override val itemType: Int,

    val spaceMemberTitleInfo: SpaceMemberTitleInfo?,

    val spaceMemberInfo: SpaceMemberInfo?,

    val spaceTeamInfo: SpaceTeamInfo?
) : MultiItemEntity {

    /**
     * The three codes must stay distinct, because itemType is the only field that separates the
     * kinds. For example, a member row and a team row built with null payloads would otherwise be
     * identical.
     */
    companion object {


        // 访问设置标题项
        const val SPACE_MEMBER_TITLE = 1
        // 空间成员项
        const val SPACE_MEMBER = 2
        // 空间团队项
        const val SPACE_TEAM = 3

        /**
         * 创建空间访问设置标题项
         */
        fun createTitleItem(spaceMemberTitleInfo: SpaceMemberTitleInfo?) = SpaceMemberSettingItem(
            itemType = SPACE_MEMBER_TITLE,
            spaceMemberTitleInfo = spaceMemberTitleInfo,
            spaceMemberInfo = null,
            spaceTeamInfo = null
        )

        /**
         * 创建空间成员项
         */
        fun createMemberItem(spaceMemberInfo: SpaceMemberInfo?) = SpaceMemberSettingItem(
            itemType = SPACE_MEMBER,
            spaceMemberTitleInfo = null,
            spaceMemberInfo = spaceMemberInfo,
            spaceTeamInfo = null
        )

        /**
         * 创建空间团队项
         */
        fun createTeamItem(spaceTeamInfo: SpaceTeamInfo?) = SpaceMemberSettingItem(
            itemType = SPACE_TEAM,
            spaceMemberTitleInfo = null,
            spaceMemberInfo = null,
            spaceTeamInfo = spaceTeamInfo
        )
    }
}
