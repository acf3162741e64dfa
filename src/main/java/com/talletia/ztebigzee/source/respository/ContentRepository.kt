/*
 * Loads one page of the recommend feed and reports it through a LiveData. loadContent builds the
 * request and runs it on the IO scheduler. On the main thread it then either posts a Success with
 * the page and tracks the response, or, on error, posts a Failure with a message from the search
 * service. The search service is looked up through ARouter, both lazily for the error path and
 * again on each success.
 */
package com.talletia.ztebigzee.source.respository

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService

import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztebigzee.base.BaseRepository
import com.talletia.ztebigzee.bean.DiscoverContent
import com.talletia.ztebigzee.bean.LoadResult
import com.talletia.ztebigzee.source.http.request.DiscoverRequestParams
import com.talletia.ztebigzee.source.http.request.RecFilters
import com.talletia.ztebigzee.bootstrap.BigZeeTracker
import com.talletia.ztebigzee.utils.LogUtils2

import io.reactivex.android.schedulers.AndroidSchedulers

class ContentRepository : BaseRepository() {

    val TAG = javaClass.simpleName

    val searchService: ZTESearchService by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        // A null or non-matching router result makes this cast throw on first access, and that
        // access happens inside the error handler.
        service as ZTESearchService
    }

    @SuppressLint("CheckResult")
    fun loadContent(start: Int, count: Int, firstLayer: String?, secondLayer: String?,  trackId: String, liveData: MutableLiveData<LoadResult>) {
        // Taken before subscribing, so the measured cost includes scheduling and network time.
        val costTimeStart = System.currentTimeMillis()

        val request = DiscoverRequestParams()
        request.start = start
        request.count = count
        request.trackId = trackId
        request.filters = RecFilters(firstLayer, secondLayer)
        mApiService.loadRecommend(request)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                LogUtils2.log(TAG, "loadContent  request=$request")
                // Only a successful response posts anything here; an unsuccessful one ends without
                // updating liveData.
                if (response?.isSuccess == true) {
                    val costTime = System.currentTimeMillis() - costTimeStart

                    val hasMore = (start + (response.bo?.count ?: 0)) >= (response.bo?.total ?: 0)

                    LogUtils2.log(
                        TAG,
                        "loadContent  success=$request"
                                + "  cost=$costTime"
                                + "  hasMore=$hasMore"
                    )
                    // Passes the start timestamp rather than the elapsed cost, with false where
                    // BigZeeServiceImpl passes true.
                    BigZeeTracker.trackPageView(trackId, costTimeStart, false)
                    // Resolves the search service again, then reports the page's content ids and
                    // app ids in item order together with the elapsed time.
                    val service = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
                    Logger2.info(
                        "Router",
                        "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
                    )
                    (service as ZTESearchService).trackBigZeeResponse(
                        trackId, start, getContentIds(response.getContentList()),
                        getAppIds(response.getContentList()), costTime
                    )
                    // start > 0 flags this page as a continuation rather than the first load.
                    liveData.postValue(LoadResult.Success(response.getContentList(), trackId,  start > 0, hasMore))
                }
            }, { e ->
                val msg = searchService.getErrorMsg(e)
                LogUtils2.log(TAG, "loadContent error  msg=$msg")
                // A null error message is posted as an empty string.
                liveData.postValue(LoadResult.Failure(msg ?: "", trackId, start > 0))
            })
    }

    /**
     * A null list gives an empty result, and null ids become empty strings so positions still
     * match the content list.
     */
    fun getContentIds(contentList: List<DiscoverContent>?): List<String> {
        val contentIds = mutableListOf<String>()
        contentList?.forEach { content ->
            val contentId = content.id ?: ""
            contentIds.add(contentId)
        }
        return contentIds
    }
    /**
     * Same mapping for appId with one entry per item, so its indexes line up with getContentIds.
     */
    fun getAppIds(contentList: List<DiscoverContent>?): List<String> {
        val contentIds = mutableListOf<String>()
        contentList?.forEach { content ->
            val appId = content.appId ?: ""
            contentIds.add(appId)
        }
        return contentIds
    }



}
