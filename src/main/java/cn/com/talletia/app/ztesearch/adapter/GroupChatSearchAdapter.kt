/*
 * Binds group chat message results. Each row shows the sender name, the message text with the
 * keyword highlighted, a formatted time and the sender icon. bindData hands the message to
 * bindChatMessage.
 */
package cn.com.talletia.app.ztesearch.adapter

import android.widget.ImageView
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.router.message.bean.DetailMsg
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 群聊聊天记录结果适配器
 */
class GroupChatSearchAdapter(keyword: String) : BaseCategoryAdapter<DetailMsg>(keyword, R.layout.item_search_group_chat) {

    override fun bindData(holder: BaseViewHolder, o: DetailMsg) {
        val msg = o as DetailMsg?
        bindChatMessage(holder, msg)
    }

    protected fun bindChatMessage(helper: BaseViewHolder, msg: DetailMsg?) {
        // A null message leaves every view in the row untouched.
        msg?.let { mMsg ->
            helper.setText(R.id.tv_chat_name, mMsg.sendName)
            // 聊天内容
            helper.setText(R.id.tv_chat_content, StringUtils2.highlightKeyword(mMsg.msgContent, getKeyword() ?: "", context!!))
            // The raw msgTime goes through StringUtils2.formatShowTime before it is shown.
            helper.setText(R.id.tv_chat_time, StringUtils2.formatShowTime(mMsg.msgTime))
            // 绑定头像逻辑
            val iv = helper.getView<ImageView>(R.id.iv_chat_icon)
            // The icon is loaded from sendUri using the group icon loader.
            HttpImageUtils.loadGroupIcon(iv, mMsg.sendUri)
        }

    }
}
