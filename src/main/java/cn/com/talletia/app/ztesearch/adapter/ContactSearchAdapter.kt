/*
 * Adapter for contact search results. It binds each ContactInfo through the shared contact binder
 * with the current keyword and reports taps on the chat icon.
 */
package cn.com.talletia.app.ztesearch.adapter

import cn.com.talletia.app.ztesearch.ContactUtils
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.bean.ContactInfo

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 搜索联系人
 */
class ContactSearchAdapter(keyword: String) : BaseCategoryAdapter<ContactInfo>(keyword, R.layout.item_search_contact) {

    init {
        // Taps on the chat icon go to the child-click listener, matching the contact rows in the
        // global adapter.
        addChildClickViewIds(R.id.chat_icon_container)
    }


    /**绑定联系人*/
    override fun bindData(helper: BaseViewHolder, item: ContactInfo) {
        ContactUtils.convertContact(context, getKeyword() ?: "", helper, item)
    }
}
