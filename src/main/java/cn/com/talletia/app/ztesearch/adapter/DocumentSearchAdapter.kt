/*
 * Adapter for document search results. It hands each DocumentInfo to the shared document binder,
 * so rows look the same as type-8 rows in the global adapter.
 */
package cn.com.talletia.app.ztesearch.adapter

import cn.com.talletia.app.ztesearch.DocumentItemBinder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.bean.DocumentInfo

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 搜索素养文档
 */
class DocumentSearchAdapter(keyword: String) : BaseCategoryAdapter<DocumentInfo>(keyword, R.layout.item_search_document) {

    /**绑定文档*/
    override fun bindData(helper: BaseViewHolder, item: DocumentInfo) {
        // The keyword is not passed to the document binder.
        DocumentItemBinder.bindItem(context, helper, item)
    }
}
