/*
 * Multi-type adapter item with an index, comparable to other such items.
 */
package cn.com.talletia.app.ztesearch.bean

interface ItemSortable : com.chad.library.adapter.base.entity.MultiItemEntity, Comparable<ItemSortable> {
    val index: Int
}
