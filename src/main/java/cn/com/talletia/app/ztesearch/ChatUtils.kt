/*
 * Turns converged message search hits into ChatInfo rows and binds them to a chat list item.
 * toChatInfos maps a whole result list through toChatInfo, and convertChat later fills the row
 * views from one ChatInfo. The message service is resolved lazily through the router.
 */
package cn.com.talletia.app.ztesearch

import android.content.Context

import cn.com.talletia.app.ztesearch.bean.ChatInfo
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.ConvergedMsg

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

object ChatUtils {

// Message module service, resolved through the router on first use
private val messageService: IMessageInterface by lazy {
    // The route string must match the path the message module registers, or navigation yields no
    // service.
    val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
    Logger2.info(
        "Router",
        "[getRouterService]: /cn_com_talletia_message/messageService = ${service?.javaClass?.simpleName}, " +
                StackTraceUtils.formatStackTrace(3)
    )
    // The cast throws on first access if the router returns null or an object of another type, so
    // no service instance is ever cached in that case.
    service as IMessageInterface
}


/**
 * Copies the message fields in constructor order; index records the hit's position in its result
 * list.
 */
fun toChatInfo(msg: ConvergedMsg, index: Int): ChatInfo {
    return ChatInfo(msg.chatSessionName,
        msg.chatType,
        msg.chatUri,
        msg.queryHitNum,
        msg.lastMsgRowId,
        msg.lastMsgId,
        msg.lastMsgContent,
        index
    )
}

fun convertChat(context: Context, keyword: String, helper: BaseViewHolder, info: ChatInfo?) {
    if (info != null) {
        helper.setText(R.id.tv_chat_name, info.chatSessionName)
        // A null hit count counts as zero. Zero or one hit shows the last message with the keyword
        // highlighted; more hits show a count instead, e.g. 3 gives "3 " followed by the
        // search_chat_num text.
        if ((info.queryHitNum ?: 0) <= 1) {
            helper.setText(R.id.tv_chat_content, StringUtils2.highlightKeyword(info.lastMsgContent, keyword, context))
        } else {
            val queryHitMsg: String = if (LanguageUtils.isSimplifiedChinese()) {
                "${info.queryHitNum} " +
                        context.getString(R.string.search_chat_num)
            } else {
                "${info.queryHitNum} " +
                        context.getString(R.string.search_chat_num)
            }
            helper.setText(R.id.tv_chat_content, queryHitMsg)
        }
        // A null chaturi is passed as an empty string rather than skipping the icon load.
        HttpImageUtils.loadGroupIcon(helper.getView(R.id.iv_chat_icon), info.chaturi ?: "")
    }
}

/**
 * Keeps input order, so each ChatInfo's index equals its list position; an empty list gives an
 * empty result.
 */
fun toChatInfos(msgs: List<ConvergedMsg>): List<ChatInfo> {
    val infos = ArrayList<ChatInfo>()
    for (i in msgs.indices) {
        val info = toChatInfo(msgs[i], i)
        infos.add(info)
    }
    return infos
}
}
