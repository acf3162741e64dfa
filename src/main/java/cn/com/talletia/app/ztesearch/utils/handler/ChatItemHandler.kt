/*
 * Routes a click on a chat search result by its item type. A type 17 item is cast to ChatInfo and
 * either opens a per-chat list of matching messages or goes straight into the conversation. A type
 * 18 item records a category search and opens the chat message search screen. The message service
 * is fetched lazily from ARouter on first use, so only the direct-to-chat path ever looks it up.
 */
package cn.com.talletia.app.ztesearch.utils.handler

import android.content.Context
import cn.com.talletia.app.ztesearch.bean.ChatInfo
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.view.chat.ChatMsgDetailFragment
import cn.com.talletia.app.ztesearch.view.chat.ChatMsgSearchActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import me.yokeyword.fragmentation.SupportActivity

/**
 * 聊天项点击处理器
 */
class ChatItemHandler : SearchClickHandler {

    // 通过 ARouter 获取消息服务
    private val messageService: IMessageInterface by lazy {
        // This runs only on first access. If navigation yields null, the non-null cast below
        // throws, and lazy reruns this block on the next access because it keeps no failed result.
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_message/messageService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as IMessageInterface
    }

    override fun handleClick(
        fromSearch: Boolean,
        trackId: String,
        item: MultiItemEntity?,
        context: Context,
        keyword: String,
        position: Int,
        activity: SupportActivity?
    ) {
        when (item?.itemType) {
            17 -> {
                val chatInfo = item as ChatInfo
                // A null hit count counts as 0, so only two or more hits open the detail list. For
                // example, 3 hits starts ChatMsgDetailFragment, while 1 hit or null calls
                // gotoChat. When activity is null, this branch opens nothing.
                if (chatInfo.queryHitNum?:0 > 1) {
                    activity?.start(
                        ChatMsgDetailFragment.newInstance(
                            keyword,
                            chatInfo
                        )
                    )
                } else {
                    // Each missing field is passed on as an empty string or 0, so the call always
                    // receives non-null values.
                    messageService.gotoChat(
                        context,
                        chatInfo.chaturi ?: "",
                        chatInfo.chatSessionName ?: "",
                        chatInfo.chatType ?: 0,
                        chatInfo.lastMsgRowId ?: 0
                    )
                }
            }
            18 -> {
                SearchTrackManager.searchFromCateory(ItemType.CHAT)
                ChatMsgSearchActivity.start(context, keyword)
            }
            else -> {}
        }
    }
}
