/*
 * Starts the search screen through a search service that is looked up by route only on first use
 * and then reused.
 */
package cn.com.talletia.app.work.util

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService
import com.alibaba.android.arouter.launcher.ARouter

// 通过路由获取搜索服务，并记录获取到的服务类型
private val searchServiceLazy: Lazy<ZTESearchService> = lazy {
    val service = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
    val name = if (service != null) service.javaClass.simpleName else "null"
    Logger2.info(
        "Router",
        "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = " + name + ", " + StackTraceUtils.formatStackTrace(3)
    )
    // If navigation returned null or another type, this cast throws; the lazy value then stays
    // unset and the next call retries.
    service as ZTESearchService
}

private val searchService: ZTESearchService
    get() = searchServiceLazy.value

fun startSearch(searchText: String) {
    searchService.startSearchServiceActivity(searchText)
}
