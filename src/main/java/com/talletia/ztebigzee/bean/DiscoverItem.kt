package com.talletia.ztebigzee.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @description：数据Bean
 */
class DiscoverItem(private val itemType: Int, var discoverContent: DiscoverContent?) : MultiItemEntity {

    /**
     * The view type is fixed at construction and is independent of the wrapped content's own type.
     */
    override fun getItemType(): Int {
        return itemType
    }

}
