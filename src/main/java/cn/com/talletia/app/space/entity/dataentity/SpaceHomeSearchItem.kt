/*
 * Holds one row of the space home search results, which is an @-me entry, a dynamic, a space or a
 * content entry. Only one of the four nullable payload fields is meant to carry data per row, and
 * itemType names which one. A multi-type adapter reads itemType to choose the row's layout and
 * should then read only the matching field. Each companion factory sets its own field and nulls
 * the other three, which keeps that pairing.
 */
package cn.com.talletia.app.space.entity.dataentity

import cn.com.talletia.app.space.entity.netentity.ContentSearchInfo
import cn.com.talletia.app.space.entity.netentity.SpaceAtMeInfo
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import com.chad.library.adapter.base.entity.MultiItemEntity

/**class_name：SpaceHomeSearchItem
 * class_description：空间搜索项模型
 **/
class SpaceHomeSearchItem(
    override val itemType: Int,

    val spaceAtMeInfo: SpaceAtMeInfo?,

    val spaceDynamicInfo: SpaceDynamicInfo?,

    val spaceInfo: SpaceInfo?,

    val contentInfo: ContentSearchInfo?
) : MultiItemEntity {

    /**
     * Codes 1 to 4 follow the payload fields in constructor order, so SEARCH_DYNAMIC_ITEM (2)
     * pairs with spaceDynamicInfo. The constructor does not check this, so calling it directly can
     * give a mismatched row.
     */
    companion object {


        // @我的搜索项
        const val SEARCH_AT_ITEM = 1
        // 动态搜索项
        const val SEARCH_DYNAMIC_ITEM = 2
        // 空间搜索项
        const val SEARCH_SPACE_ITEM = 3
        // 内容搜索项
        const val SEARCH_CONTENT_ITEM = 4

        /**
         * 创建“@我”的搜索项
         */
        fun createAtItem(spaceAtMeInfo: SpaceAtMeInfo?) = SpaceHomeSearchItem(
            itemType = SEARCH_AT_ITEM,
            spaceAtMeInfo = spaceAtMeInfo,
            spaceDynamicInfo = null,
            spaceInfo = null,
            contentInfo = null
        )

        /**
         * 创建动态的搜索项
         */
        fun createDynamicItem(spaceDynamicInfo: SpaceDynamicInfo?) = SpaceHomeSearchItem(
            itemType = SEARCH_DYNAMIC_ITEM,
            spaceAtMeInfo = null,
            spaceDynamicInfo = spaceDynamicInfo,
            spaceInfo = null,
            contentInfo = null
        )

        /**
         * 创建空间的搜索项
         */
        fun createSpaceItem(spaceInfo: SpaceInfo?) = SpaceHomeSearchItem(
            itemType = SEARCH_SPACE_ITEM,
            spaceAtMeInfo = null,
            spaceDynamicInfo = null,
            spaceInfo = spaceInfo,
            contentInfo = null
        )

        /**
         * 创建内容的搜索项
         */
        fun createContentItem(contentInfo: ContentSearchInfo?) = SpaceHomeSearchItem(
            itemType = SEARCH_CONTENT_ITEM,
            spaceAtMeInfo = null,
            spaceDynamicInfo = null,
            spaceInfo = null,
            contentInfo = contentInfo
        )
    }

}
