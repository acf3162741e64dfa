/*
 * Binds app results by forwarding each ServiceInfo to SearchServiceBinder.bindServiceItem. The
 * call passes the current keyword, with "" when that is null, and the adapter context.
 */
package cn.com.talletia.app.ztesearch.adapter

import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.bean.ServiceInfo
import cn.com.talletia.app.ztesearch.utils.SearchServiceBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 应用结果适配器
 */
class ServiceSearchAdapter(keyword: String) : BaseCategoryAdapter<ServiceInfo>(keyword, R.layout.item_search_service) {

    override fun bindData(holder: BaseViewHolder, o: ServiceInfo) {
        val info = o as ServiceInfo
        bindService(holder, info)
    }

    /**
     * Contains no logic of its own; the row layout is filled entirely by SearchServiceBinder.
     */
    protected fun bindService(helper: BaseViewHolder, item: ServiceInfo) {
        SearchServiceBinder.bindServiceItem(helper, item, getKeyword() ?: "", context)
    }
}
