/*
 * Wraps a content node as one row of a multi-type list, with itemType telling tree rows from the
 * footer row; the companion factories build each kind.
 */
package cn.com.talletia.app.space.entity.dataentity

import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import com.chad.library.adapter.base.entity.MultiItemEntity

/**class_name：SpaceDetailTreeItem
 * class_description：树型菜单的列表项
 **/
class SpaceDetailTreeItem(
    override val itemType: Int,

    val nodeInfo: ContentNodeInfo?
) : MultiItemEntity {

    /**
     * A footer row always has a null nodeInfo, but a tree row can be null too, because
     * createTreeItem passes its argument through unchanged.
     */
    companion object {


        // 树型菜单
        const val TREE_ITEM = 1
        // 底部页脚
        const val FOOTER_ITEM = 2

        /**
         * 创建树型菜单的列表项
         */
        fun createTreeItem(nodeInfo: ContentNodeInfo?) = SpaceDetailTreeItem(
            itemType = TREE_ITEM,
            nodeInfo = nodeInfo
        )

        /**
         * 创建底部页脚的列表项目
         */
        fun createFooterItem() = SpaceDetailTreeItem(
            itemType = FOOTER_ITEM,
            nodeInfo = null
        )
    }

}
