/*
 * Routes a click on a search result to a handler chosen by the item's itemType, from a lazily
 * built SparseArray shared across calls. dispatch rebuilds the table whenever it is null or empty,
 * so clearHandlers only frees it until the next dispatch. A ScopedSearchClickHandler is tried
 * first and also receives spaceId. Otherwise a SearchClickHandler gets the call without it.
 */
package cn.com.talletia.app.ztesearch

import android.content.Context
import android.util.SparseArray
import cn.com.talletia.app.ztesearch.utils.handler.BaseSearchHandler
import cn.com.talletia.app.ztesearch.utils.handler.ChatItemHandler
import cn.com.talletia.app.ztesearch.utils.handler.ContactItemHandler
import cn.com.talletia.app.ztesearch.utils.handler.ContentItemHandler
import cn.com.talletia.app.ztesearch.utils.handler.DocumentItemHandler
import cn.com.talletia.app.ztesearch.utils.handler.GroupSearchHandler
import cn.com.talletia.app.ztesearch.utils.handler.ScopedSearchClickHandler
import cn.com.talletia.app.ztesearch.utils.handler.SearchClickHandler
import cn.com.talletia.app.ztesearch.utils.handler.ServiceSearchHandler
import cn.com.talletia.app.ztesearch.utils.handler.SpaceSearchHandler
import com.chad.library.adapter.base.entity.MultiItemEntity
import me.yokeyword.fragmentation.SupportActivity

/**
 * 按 itemType 查表，将搜索结果的点击分发给对应的 handler。
 */
object HandlerDispatcher {
    /**
     * Null until the first dispatch and again after clearHandlers.
     */
    private var handlers: SparseArray<BaseSearchHandler>? = null

    fun dispatch(
        isFilter: Boolean, trackId: String, item: MultiItemEntity?, spaceId: String,
        context: Context, keyword: String, itemType: Int, activity: SupportActivity?
    ) {
        if (handlers == null || handlers!!.size() == 0) {
            registerHandlers()
        }
        // A null item, an itemType with no registered handler, or a handler of neither click type
        // is ignored with no error.
        if (item != null) {
            // The lookup key is item.itemType. The itemType parameter is only passed through to
            // the handler.
            val handler = handlers?.get(item.itemType)
            if (handler != null) {
                if (handler is ScopedSearchClickHandler) {
                    handler.handleScopedClick(isFilter, trackId, item, spaceId, context, keyword, itemType, activity)
                } else if (handler is SearchClickHandler) {
                    handler.handleClick(isFilter, trackId, item, context, keyword, itemType, activity)
                }
            }
        }
    }

    private fun registerHandlers() {
        if (handlers == null) {
            handlers = SparseArray()
        }
        // Each pair of types shares one handler class but gets its own instance. Because put
        // overwrites, registering again replaces entries instead of adding duplicates.
        handlers?.let { sparseArray ->
            // 联系人
            sparseArray.put(2, ContactItemHandler())
            sparseArray.put(3, ContactItemHandler())
            // 群组
            sparseArray.put(14, GroupSearchHandler())
            sparseArray.put(15, GroupSearchHandler())
            // 内容卡片
            sparseArray.put(5, ContentItemHandler())
            sparseArray.put(6, ContentItemHandler())
            // 文档
            sparseArray.put(8, DocumentItemHandler())
            sparseArray.put(9, DocumentItemHandler())
            // 聊天
            sparseArray.put(17, ChatItemHandler())
            sparseArray.put(18, ChatItemHandler())
            // 服务
            sparseArray.put(11, ServiceSearchHandler())
            sparseArray.put(12, ServiceSearchHandler())
            // 空间
            sparseArray.put(33, SpaceSearchHandler())
            sparseArray.put(34, SpaceSearchHandler())
        }
    }

    fun clearHandlers() {
        handlers?.clear()
        handlers = null
    }
}
