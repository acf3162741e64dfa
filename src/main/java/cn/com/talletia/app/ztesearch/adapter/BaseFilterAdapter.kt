/*
 * Adapter base for filter lists that keeps the caller's set of selected buckets and, whenever an
 * item is read, writes that item's adapter position and selection flag onto it, so subclasses only
 * draw rows.
 */
package cn.com.talletia.app.ztesearch.adapter

import cn.com.talletia.app.ztesearch.bean.FilterBucket

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 筛选项列表的Adapter
 */
abstract class BaseFilterAdapter(layoutResId: Int)
    : BaseQuickAdapter<FilterBucket, BaseViewHolder>(layoutResId, null) {

    /**
     * Holds the list reference passed to updateSelectedBuckets; subclasses read it, and only this
     * class replaces it.
     */
    protected var selectedBuckets: List<FilterBucket> = mutableListOf()
        private set

    fun updateSelectedBuckets(currentSelect: List<FilterBucket>) {
        selectedBuckets = currentSelect
    }

    /**
     * 取出数据时同步位置及选中状态
     */
    override fun getItem(position: Int): FilterBucket {
        val item = super.getItem(position)
        item.position = position
        // Matching uses FilterBucket equality, so a selected copy that equals this item also gets
        // the item's current position.
        val index = selectedBuckets.indexOf(item)
        if (index != -1) {
            selectedBuckets[index].position = position
            item.isSelected = true
        } else {
            item.isSelected = false
        }
        return item
    }
}
