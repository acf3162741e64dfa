// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.entity.SectionEntity: an item that is a section header or a row.
package com.chad.library.adapter.base.entity

interface SectionEntity : MultiItemEntity {
    val isHeader: Boolean

    override val itemType: Int
        get() = if (isHeader) HEADER_TYPE else NORMAL_TYPE

    companion object {
        const val HEADER_TYPE = -99
        const val NORMAL_TYPE = -100
    }
}
