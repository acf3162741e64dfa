/*
 * Runs a paged feed search and reports the outcome as LoadState values posted to the caller's
 * LiveData. loadSearchResults fills a FeedSearchRequest and sends it through mApiService on the IO
 * scheduler. One of two local handlers then gets the result on the main thread. A successful
 * response becomes LoadedData when rows exist, or RefreshState2 when they are missing or empty,
 * and it also fires a search-response tracking event. A failed response or a thrown error becomes
 * NetworkErrorState or ErrorState. Every posted state is marked load-more when start is at least
 * size.
 */
package com.talletia.ztetoutiao.source.respository

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParseException
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.source.http.AppResultData
import com.talletia.ztetoutiao.source.http.FeedSearchRequest
import com.talletia.ztetoutiao.source.http.SearchResultBean
import com.talletia.ztetoutiao.track.EventType
import com.talletia.ztetoutiao.track.TrackManager
import com.talletia.ztetoutiao.utils.ErrorClassifier
import com.talletia.ztetoutiao.utils.TopNewsLogger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 搜索仓库类
 * 
 * 负责处理搜索相关的数据请求
 * 
 */
class SearchRepository : BaseRepository() {

    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    val logTag = this::class.java.simpleName

    /**
     * 加载搜索结果
     * @param start 分页起始索引
     * @param keyword 搜索关键词
     * @param trackId 追踪ID
     * @param size 每页数量
     * @param liveData 加载状态数据
     */
    @SuppressLint("CheckResult")
    fun loadSearchResults(
        keyword: String,
        start: Int = 0,
        trackId: String,
        liveData: MutableLiveData<LoadState>,
        size: Int = 10
    ) {
        // The paging arguments are copied as given, while highlight and hidden are set the same
        // way on every call.
        val request = FeedSearchRequest().apply {
            q = keyword
            this.start = start
            this.size = size
            this.trackId = trackId
            this.highlight = true
            this.hidden = -1
        }

        // Taken before subscribing, so the tracked response time covers scheduling as well as the
        // network round trip.
        val requestStartTime = System.currentTimeMillis()

        fun handleSearchResponse(data: AppResultData<SearchResultBean>) {
            TopNewsLogger.log(logTag, "网络加载数据  ${request}   成功=${data.isSuccess()}")
            if (data.isSuccess()) {
                
                // A null bo or null rows falls through to the run block below, which posts the
                // same RefreshState2 as an empty list.
                data.bo?.rows?.let { rows ->
                    if (rows.isNotEmpty()) {
                        // Load-more is start >= size: with size 10, start 0 gives false and start
                        // 10 gives true. The track id in this state comes from the response, not
                        // from the caller's trackId, and total falls back to 0.
                        liveData.postValue(
                            LoadState.LoadedData(
                                rows,
                                data.trackId() ?: "",
                                start >= size,
                                data.bo?.total ?: 0,
                                start,
                                false
                            )
                        )
                    } else {
                        liveData.postValue(
                            LoadState.RefreshState2(trackId = data.trackId() ?: "", isLoadMore = start >= size))
                    }
                }
                    ?: run {
                    liveData.postValue(
                        LoadState.RefreshState2(trackId =  data.trackId() ?: "", isLoadMore = start >= size))
                }

                // Sent only for successful responses and with the caller's trackId. Rows with a
                // null id contribute an empty string, and missing rows give an empty id list.
                TrackManager.trackResponse(
                    EventType.SEARCH_NEWS_LIST_RESPONSE, null, 
                    trackId,
                    true,
                    System.currentTimeMillis() - requestStartTime,
                    data.bo?.rows.toIdList()
                )
            } else {
                TopNewsLogger.log(logTag, "网络加载数据  ${request}   code=${data.code ?: ""}")
                // responseError marks a non-success reply, as opposed to the thrown errors handled
                // in handleSearchError.
                liveData.postValue(
                    LoadState.NetworkErrorState(
                        data.errorMsg() ?: "",
                        trackId,
                        start >= size,
                        responseError = true
                    )
                )
            }
        }

        fun handleSearchError(error: Throwable) {
            // Only errors that ErrorClassifier counts as network errors reach this branch. Within
            // it, a JsonParseException is flagged as dataError and anything else posts a plain
            // NetworkErrorState.
            if (ErrorClassifier.isNetworkError(error)) {
                when (error) {
                    is JsonParseException -> {
                        // 数据错误
                        liveData.postValue(
                            LoadState.NetworkErrorState(
                                error.localizedMessage ?: "",
                                trackId,
                                start >= size,
                                dataError = true
                            )
                        )
                    }
                    else -> {
                        // 网络错误
                        liveData.postValue(
                            LoadState.NetworkErrorState(
                                error.localizedMessage ?: "",
                                trackId,
                                start >= size
                            )
                        )
                    }
                }
            } else {
                TopNewsLogger.logWithThrowable(logTag, "网络加载数据  ${request}   出错了=${error.localizedMessage}", error)
                // Any other error takes its message from the service registered under this router
                // path, and the lookup result is logged first with a short stack trace.
                val searchService = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
                Logger2.info(
                    "Router",
                    "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${searchService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
                )
                liveData.postValue(
                    LoadState.ErrorState(
                        ((searchService as ZTESearchService).getErrorMsg(error) ?: ""),
                        trackId,
                        start >= size
                    )
                )
            }
        }

        // The subscription is handed to addDisposable, which is why the unused-result lint warning
        // is suppressed.
        addDisposable(
            mApiService.getFeedListByType(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data ->
                        handleSearchResponse(data)
                    },
                    { error ->
                        handleSearchError(error)
                    }
                )
        )
    }

}

/**
 * A null list maps to an empty list and each null item id becomes an empty string, so the result
 * has one entry per row.
 */
private fun List<NewsItemInfo>?.toIdList(): List<String> = this?.map { item -> item.id?: "" } ?: emptyList()
