/*
 * Adapter for chat-content search results. It hands each ContentInfo to the shared content binder,
 * the same one used for type-5 rows in the global adapter.
 */
package cn.com.talletia.app.ztesearch.adapter

import cn.com.talletia.app.ztesearch.ContentUtils
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.bean.ContentInfo

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 搜索畅聊内容
 */
class ContentSearchAdapter(keyword: String) : BaseCategoryAdapter<ContentInfo>(keyword, R.layout.layout_item_search_content) {

    /**绑定畅聊内容*/
    override fun bindData(helper: BaseViewHolder, item: ContentInfo) {
        // No keyword is passed, the same as for content rows in the global adapter.
        ContentUtils.convertContent(context, helper, item)
    }
}
