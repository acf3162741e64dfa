/*
 * Routes clicks on group search results. An item of type 14 is cast to GroupInfo and opens that
 * group's chat through the message service fetched from ARouter. Type 15 records a category search
 * and opens the group chat search page with the current keyword. Null items and all other types
 * are ignored.
 */
package cn.com.talletia.app.ztesearch.utils.handler

import android.content.Context
import cn.com.talletia.app.ztesearch.bean.GroupInfo
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.view.group.GroupChatMessageActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import me.yokeyword.fragmentation.SupportActivity

/**
 * 功能：群搜索相关点击处理
 * 说明：包含群聊，以及“在群聊中搜索更多”的入口跳转
 */
class GroupSearchHandler : SearchClickHandler {
    /**
     * Resolved once on first use and then cached. The cast throws if the router returns null or
     * another type, so a missing message module surfaces on the first type 14 click.
     */
    private val messageService by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_message/messageService = ${if (service != null) service.javaClass.simpleName else "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as IMessageInterface
    }

    override fun handleClick(
        isSearchAll: Boolean,
        trackId: String,
        data: MultiItemEntity?,
        context: Context,
        keyword: String,
        position: Int,
        activity: SupportActivity?
    ) {
        if (data == null) return

        when (data.itemType) {
            14 -> {
                // 跳转至群聊
                val group = data as GroupInfo
                // A missing groupUri or groupName is passed to gotoChat as an empty string.
                messageService?.gotoChat(
                    context,
                    group.groupUri ?: "",
                    group.groupName ?: "",
                    1,
                    0
                )
            }
            15 -> {
                // 跳转到群聊搜索页
                SearchTrackManager.searchFromCateory(ItemType.GROUP)
                GroupChatMessageActivity.launch(context, keyword)
            }
            else -> {
                // no-op
            }
        }
    }
}
