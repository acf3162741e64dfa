/*
 * Adapter for chat-history search results. It binds each ChatInfo through the shared chat binder,
 * using the keyword given at construction.
 */
package cn.com.talletia.app.ztesearch.adapter

import cn.com.talletia.app.ztesearch.ChatUtils
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.bean.ChatInfo

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 搜索聊天记录
 */
class ChatSearchAdapter(keyword: String) : BaseCategoryAdapter<ChatInfo>(keyword, R.layout.item_search_chat) {

    /**绑定聊天记录*/
    override fun bindData(helper: BaseViewHolder, item: ChatInfo) {
        // A null keyword from the base class is passed as an empty string.
        ChatUtils.convertChat(context, getKeyword() ?: "", helper, item)
    }
}
