/*
 * Handles clicks on content search results for plain and space-scoped search, branching on
 * itemType. A type 5 item is cast to ContentInfo and opened as a wiki page through the lazily
 * routed space service, tagged as coming from search. It is then reported to SearchTrackManager as
 * a WEBPAGE click. A type 6 item records a category search and opens ContentSearchActivity, within
 * the given space in the scoped case. The two entry points share the type 5 handling and differ
 * only in how they handle type 6.
 */
package cn.com.talletia.app.ztesearch.utils.handler

import android.content.Context
import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.view.content.ContentSearchActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import me.yokeyword.fragmentation.SupportActivity

/**
 * 内容项点击处理器
 */
class ContentItemHandler : SearchClickHandler, ScopedSearchClickHandler {

    // 通过 ARouter 获取空间服务
    private val spaceService: SpaceInterface by lazy {
        // This is resolved on first use only. If navigation returns null, the cast throws and the
        // block reruns on the next access.
        val service = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_space/spaceService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as SpaceInterface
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
        // itemType is read before any cast, so a null item or an unknown type does nothing. A type
        // 5 item that is not a ContentInfo makes the cast below throw.
        when (item?.itemType) {
            5 -> {
                item as ContentInfo
                // Missing space or content ids are sent as empty strings.
                spaceService.openWiKiUri(
                    context,
                    item.spaceId ?: "",
                    item.contentId ?: "",
                    EnumWikiSource.SOURCE_SEARCH
                )
                // An itemNo of -1 falls back to the adapter position. For example, itemNo -1 at
                // position 5 is tracked as 5, while itemNo 2 is tracked as 2.
                val pos = if (item.itemNo == -1) position else item.itemNo
                // A null source is sent as a one-element list holding an empty string.
                SearchTrackManager.startTrackItemClick(
                    trackId,
                    item.contentId,
                    pos,
                    ItemType.WEBPAGE,
                    fromSearch,
                    sources = listOf(item.source ?: "")
                )
            }
            6 -> {
                SearchTrackManager.searchFromCateory(ItemType.WEBPAGE)
                ContentSearchActivity.start(context, keyword)
            }
            else -> {}
        }
    }

    override fun handleScopedClick(
        fromSearch: Boolean,
        trackId: String,
        item: MultiItemEntity?,
        spaceId: String,
        context: Context,
        keyword: String,
        position: Int,
        activity: SupportActivity?
    ) {
        // Here the wiki page opens in the item's own spaceId; the spaceId parameter is used only
        // by the type 6 launch below.
        when (item?.itemType) {
            5 -> {
                item as ContentInfo
                spaceService.openWiKiUri(
                    context,
                    item.spaceId ?: "",
                    item.contentId ?: "",
                    EnumWikiSource.SOURCE_SEARCH
                )
                val pos = if (item.itemNo == -1) position else item.itemNo
                SearchTrackManager.startTrackItemClick(
                    trackId,
                    item.contentId,
                    pos,
                    ItemType.WEBPAGE,
                    fromSearch,
                    sources = listOf(item.source ?: "")
                )
            }
            6 -> {
                // This path records the category as CONTENT, while the unscoped path records
                // WEBPAGE.
                SearchTrackManager.searchFromCateory(ItemType.CONTENT)
                ContentSearchActivity.startWithSpace(context, keyword, spaceId)
            }
            else -> {}
        }
    }
}
