package com.talletia.ztebigzee.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @description：数据Bean
 */
class DiscoverItem(override val itemType: Int, var discoverContent: DiscoverContent?) : MultiItemEntity {


}
