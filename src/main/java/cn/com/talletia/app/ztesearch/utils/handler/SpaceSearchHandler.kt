/*
 * Handles clicks on space search results. Type 33 is cast to SpaceInfo, its detail page is opened
 * through the space service from ARouter, and the click is tracked. Type 34 records a category
 * search and opens the space search page with the keyword. Null items and other types do nothing.
 */
package cn.com.talletia.app.ztesearch.utils.handler

import android.content.Context
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.view.space.SpaceSearchActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.space.SpaceInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import me.yokeyword.fragmentation.SupportActivity

/**
 * 功能：空间搜索相关点击处理
 * 说明：包含进入空间详情、以及“更多空间”入口跳转
 */
class SpaceSearchHandler : SearchClickHandler {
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
            33 -> {
                // 跳转至空间详情
                val space = data as SpaceInfo
                val service = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
                Logger2.info(
                    "Router",
                    "[getRouterService]: /cn_com_talletia_space/spaceService = ${if (service != null) service.javaClass.simpleName else "null"}, ${StackTraceUtils.formatStackTrace(3)}"
                )
                // The cast throws if the router returns null or another type, so tracking below
                // runs only after the detail page was requested.
                val spaceService = service as SpaceInterface
                spaceService.openSpaceDetail(context, space.id ?: "")
                // A null id becomes an empty string in the one-element list and in
                // openSpaceDetail, but it is passed unchanged as the item id argument.
                SearchTrackManager.startTrackItemClick(trackId, space.id, position, ItemType.SPACE, false, "", listOf(space.id ?: ""))
            }
            34 -> {
                // 跳转至空间搜索页
                SearchTrackManager.searchFromCateory(ItemType.SPACE)
                SpaceSearchActivity.start(context, keyword)
            }
        }
    }
}
