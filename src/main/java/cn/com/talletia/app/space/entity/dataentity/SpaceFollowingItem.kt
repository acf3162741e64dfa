/*
 * Wraps a followed space as one row of a multi-type list, with itemType telling ordinary space
 * rows from the single "more" row.
 */
package cn.com.talletia.app.space.entity.dataentity

import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import com.chad.library.adapter.base.entity.MultiItemEntity

/**class_name：SpaceFollowingItem
 * class_description：我关注的空间列表子项模型
 **/
class SpaceFollowingItem(
    override val itemType: Int,

    val spaceInfo: SpaceInfo?
) : MultiItemEntity {

    /**
     * createMoreItem always leaves spaceInfo null and createSpaceItem forwards any value, so a
     * null spaceInfo alone does not mean a more row.
     */
    companion object {


        // 空间列表
        const val SPACE_ITEM = 1
        // 更多
        const val MORE_ITEM = 2

        /**
         * 创建空间列表项
         */
        fun createSpaceItem(spaceInfo: SpaceInfo?) = SpaceFollowingItem(
            itemType = SPACE_ITEM,
            spaceInfo = spaceInfo
        )

        /**
         * 创建更多项
         */
        fun createMoreItem(
        ) = SpaceFollowingItem(
            itemType = MORE_ITEM,
            spaceInfo = null
        )
    }

}
