/*
 * Loads one page of discover content per call and tags each load with a fresh requestId. That id
 * goes to the repository, the search tracker and the search service, so all three refer to the
 * same request. Results reach resultLiveData through the repository. setPage stores the page and
 * loads at once, while setKeyword and the public fields only take effect on the next loadData.
 */
package com.talletia.ztebigzee.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztebigzee.base.BaseRecommandViewModel
import com.talletia.ztebigzee.base.BaseRepository
import com.talletia.ztebigzee.bean.LoadResult
import com.talletia.ztebigzee.bootstrap.BigZeeTracker
import com.talletia.ztebigzee.source.respository.ContentRepository
import java.util.UUID

class DiscoverListViewModel(mRespository: ContentRepository = ContentRepository()) : BaseRecommandViewModel<BaseRepository>(mRespository) {
    private var page: Int = 0
    private val contentRepository = mRespository
    var requestId = UUID.randomUUID().toString()
        private set
    val resultLiveData = MutableLiveData<LoadResult>()

    var category: String? = ""
    var defaultKeyword :String?=""
    var queryKeyword :String?=""
    private var keyword: String? = ""
    /**
     * Fixed page size; no setter changes it.
     */
    private var pageSize = 10

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun setPage(page: Int) {
        this.page = page
        loadData()
    }

    fun loadData() {
        requestId = UUID.randomUUID().toString()
        contentRepository.loadContent(page, pageSize, category, keyword, requestId, resultLiveData)
        // The tracker gets queryKeyword, or defaultKeyword when queryKeyword is null or empty; the
        // repository uses keyword, which is a separate field.
        if (queryKeyword.isNullOrEmpty()) {
            BigZeeTracker.trackSearchEvent(requestId,defaultKeyword, false)
        }
        else BigZeeTracker.trackSearchEvent(requestId,queryKeyword, false)
        // Looked up by router path on every load; its class name, or "null", is logged together
        // with the caller's stack.
        val searchService = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
        val serviceName = if (searchService != null) searchService.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3))
        (searchService as ZTESearchService).trackBigZeeRequest(requestId, page)
    }
}
