/*
 * Adapter for the category dropdown and the trailing global-search rows. It fills one label per
 * row with the localized text of each SearchItem.
 */
package cn.com.talletia.app.ztesearch.adapter

import android.widget.TextView

import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.category.SearchItem
import cn.com.talletia.app.ztesearch.bean.category.SearchResult

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 分类搜索的下拉以及尾部全局搜索结果Adapter
 */
class CategoryAdapter<T: SearchResult>: BaseQuickAdapter<T, BaseViewHolder>(R.layout.layout_category_item, null) {

    override fun convert(helper: BaseViewHolder, item: T) {
        // Only SearchItem results get a label. Other SearchResult types pass through without
        // binding.
        if (item is SearchItem) {
            helper.getView<TextView>(R.id.tv_search_label).text = item.getContent(context)
        }
    }
}
