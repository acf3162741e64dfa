/*
 * Sortable fixed list entry whose sort index equals its item type; sorting puts higher indices
 * first.
 */
package cn.com.talletia.app.ztesearch.bean

data class FixItemInfo(
    val name: String,
    override val itemType: Int
) : ItemSortable {
    override val index: Int
        get() = itemType

    override fun compareTo(other: ItemSortable): Int {
        return other.index - this.index
    }
}
