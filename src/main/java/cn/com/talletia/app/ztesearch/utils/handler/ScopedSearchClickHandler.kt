/*
 * Declares a click callback like SearchClickHandler's, with an extra scope string passed alongside
 * the item, context, search text and list position.
 */
package cn.com.talletia.app.ztesearch.utils.handler

import android.content.Context
import com.chad.library.adapter.base.entity.MultiItemEntity
import me.yokeyword.fragmentation.SupportActivity

/**
 * 功能：带上下文 Scope 的点击处理接口
 */
interface ScopedSearchClickHandler : BaseSearchHandler {
    fun handleScopedClick(
        isSearchAll: Boolean,
        trackSearchId: String,
        data: MultiItemEntity?,
        scope: String,
        context: Context,
        searchString: String,
        position: Int,
        activity: SupportActivity?
    )
}
