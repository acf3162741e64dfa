/*
 * Declares the click entry point that GroupSearchHandler, ServiceSearchHandler and
 * SpaceSearchHandler implement; each of those branches on the item's itemType and returns early on
 * a null item.
 */
package cn.com.talletia.app.ztesearch.utils.handler

import android.content.Context
import com.chad.library.adapter.base.entity.MultiItemEntity
import me.yokeyword.fragmentation.SupportActivity

/**
 * 功能：搜索项点击处理接口
 * 说明：统一通过 item 的 itemType 分发处理
 */
interface SearchClickHandler : BaseSearchHandler {
    fun handleClick(
        isSearchAll: Boolean,
        trackSearchId: String,
        data: MultiItemEntity?,
        context: Context,
        searchString: String,
        position: Int,
        activity: SupportActivity?
    )
}
