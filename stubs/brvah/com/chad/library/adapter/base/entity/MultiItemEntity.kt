// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.entity.MultiItemEntity: an item that says its row type.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
