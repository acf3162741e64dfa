/*
 * Talks to the news endpoints: it reports a news item as read and loads pages of a channel's feed
 * list. Both calls run on the io scheduler, deliver on the main thread and register their
 * subscription with the base class so it can be cancelled. Feed results are saved locally with the
 * channel total and posted to the caller's LiveData as a LoadState. On success they are also
 * reported to TrackManager with the request latency and the returned item ids.
 */
package com.talletia.ztetoutiao.source.respository

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParseException
import com.talletia.ztetoutiao.db.updateTotalNumber
import com.talletia.ztetoutiao.db.saveNews
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.source.http.AppResultData
import com.talletia.ztetoutiao.source.http.FeedSearchRequest
import com.talletia.ztetoutiao.source.http.SearchResultBean
import com.talletia.ztetoutiao.track.EventType
import com.talletia.ztetoutiao.track.TrackManager
import com.talletia.ztetoutiao.utils.TopNewsLogger
import com.talletia.ztetoutiao.utils.isDataError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewsRepository : BaseRepository() {

    val TAG = javaClass.simpleName

    /**
     * 标记已读状态
     */
    fun markNewsAsRead(feedId: NewsItemInfo, mHaveReadLiveData: MutableLiveData<LoadState>) {

        // A null item id is sent as an empty string. Success is posted by ReadRecordObserver, and
        // every error is dropped by NoOpErrorConsumer, so the LiveData hears nothing on failure.
        val disposable = mApiService.addNewsReadRecord(feedId.id ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReadRecordObserver(mHaveReadLiveData, feedId), NoOpErrorConsumer)

        addDisposable(disposable)
    }

    /**
     * 网络加载新闻列表
     */
    fun loadFeedList(
        id: String,
        start: Int,
        trackId: String,
        endTime: String?,
        liveData: MutableLiveData<LoadState>
    ) {

        val request = FeedSearchRequest()
        request.trackId = trackId
        request.channel = id
        request.size = 18
        request.start = start
        // A start of 0 sends pullType 0 and marks results as not load-more. Any other start, for
        // example 18, sends pullType 1 and sets isLoadMore to true.
        request.pullType = if (start == 0) 0 else 1
        request.endTime = endTime
        request.hidden = -1
        request.highlight = false

        // Taken before subscribing, so the tracked latency covers the whole round trip up to the
        // success handler.
        val startTime = System.currentTimeMillis()

        fun handleChannelResponse(data: AppResultData<SearchResultBean>) {
            TopNewsLogger.log(TAG, "网络加载数据  $request   成功=${data.isSuccess()}")
            if (data.isSuccess()) {
                // also returns rows, so the elvis branch runs only when bo or rows is null. In
                // that case, as for an empty list, RefreshState2 is posted instead of data.
                data.bo?.rows?.also { rows ->
                    val total = data.bo?.total ?: 0
                    if (rows.isNotEmpty()) {
                        // Non-empty rows update the stored channel total and are saved with start
                        // == 0 as saveNews's third argument. They are then posted with the total
                        // and start, so the receiver can tell a first page from a later one.
                        updateTotalNumber(total, id)
                        saveNews(rows, id, start == 0)
                        liveData.postValue(
                            LoadState.LoadedData(
                                rows,
                                data.trackId() ?: "",
                                start != 0,
                                fromCache = false,
                                total = total,
                                start = start
                            )
                        )
                    }
                    if (rows.isEmpty()) {
                        liveData.postValue(
                            LoadState.RefreshState2(
                                data.trackId() ?: "",
                                start != 0
                            )
                        )
                    }
                } ?: liveData.postValue(LoadState.RefreshState2(data.trackId() ?: "", start != 0))

                // Tracking happens only for successful responses, empty ones included, and the
                // elapsed time is in milliseconds.
                val currentTimeMillis = System.currentTimeMillis() - startTime
                TrackManager.trackResponse(
                    EventType.NEWS_LIST_REPONSE,
                    id,
                    trackId,
                    isSearch = false,
                    currentTimeMillis,
                    extractIds(data.bo?.rows)
                )
            } else if (data.isPermissionOffline()) {
                // A permission-offline response posts FailureState. Other unsuccessful responses
                // fall through to NetworkErrorState flagged responseError.
                liveData.postValue(
                    LoadState.FailureState(
                        data.errorMsg(),
                        data.trackId() ?: "",
                        start != 0
                    )
                )
            } else {
                liveData.postValue(
                    LoadState.NetworkErrorState(
                        data.errorMsg(),
                        data.trackId() ?: "",
                        start != 0,
                        responseError = true
                    )
                )
            }
        }

        fun handleNetworkError(e: Throwable) {
            TopNewsLogger.logWithThrowable(TAG, "网络加载数据  $request   msg=${e.localizedMessage}", e)
            // Data errors carry the throwable's own localized message, with dataError set only for
            // a JsonParseException. Every other throwable gets its message from the search service
            // fetched through ARouter, which is looked up only on this branch.
            when {
                e.isDataError() -> {
                    when (e) {
                        is JsonParseException -> liveData.postValue(
                            LoadState.NetworkErrorState(
                                e.localizedMessage ?: "",
                                trackId = trackId,
                                isLoadMore = start != 0,
                                dataError = true
                            )
                        )
                        else -> liveData.postValue(
                            LoadState.NetworkErrorState(
                                e.localizedMessage ?: "",
                                trackId = trackId,
                                isLoadMore = start != 0
                            )
                        )
                    }
                }
                else -> {
                    val service = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
                    Logger2.info(
                        "Router",
                        "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
                    )
                    liveData.postValue(
                        LoadState.ErrorState(
                            (service as ZTESearchService).getErrorMsg(e) ?: "",
                            trackId,
                            isLoadMore = start != 0
                        )
                    )
                }
            }
        }

        val disposable = mApiService.getChannelListByType(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ handleChannelResponse(it) }, { handleNetworkError(it) })
        addDisposable(disposable)
    }

    /**
     * A null list yields an empty list, and a null id is added as an empty string, so the result
     * always has one entry per row.
     */
    private fun extractIds(list: List<NewsItemInfo>?): MutableList<String> {
        val ids = mutableListOf<String>()
        if (list != null) {
            for (newsItemInfo in list) {
                ids += (newsItemInfo.id ?: "")
            }
        }

        return ids
    }

}
