/*
 * Loads one channel's news feed into stateLiveData. When there is no connected network and page 0
 * is asked for, it reads the cached total and items for channelId on an IO thread and posts them
 * on the main thread. In every other case it asks NewsRepository to fetch the page and records a
 * request event. castedId ties the pages of one feed session together: a new UUID is drawn on each
 * online page-0 load, reused for later pages and returned by getRequestId. channelId must be set
 * before loadNews is called.
 */
package com.talletia.ztetoutiao.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some
import cn.com.talletia.framework.data.extension.optionalIf
import com.talletia.ztetoutiao.db.getCachedTotalNumber
import com.talletia.ztetoutiao.db.getNews
import com.talletia.ztetoutiao.model.CachedBean
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.source.respository.NewsRepository
import com.talletia.ztetoutiao.track.EventType
import com.talletia.ztetoutiao.track.TrackManager
import com.talletia.ztetoutiao.utils.TopNewsLogger
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.UUID

class BaseCategoryViewModel(
    mRespositorys: NewsRepository = NewsRepository()
) : BaseViewModel<NewsRepository>(mRespositorys) {

    private val newsRepository = mRespositorys

    val TAG = javaClass.simpleName

    /**
     * Filled by the repository when updateFeed marks an item as read. Outside callers can only
     * observe it.
     */
    var newsLiveData = MutableLiveData<LoadState>()
        private set

    val stateLiveData = MutableLiveData<LoadState>()

    /**
     * Request id sent with each network fetch and tracking event.
     */
    private var castedId = UUID.randomUUID().toString()
    var channelId = ""

    fun loadNews(page: Int, query: String?) {
        val connect = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = connect?.activeNetworkInfo
        // A null ConnectivityManager or a null active network also counts as offline. An offline
        // request for page 1 or later still takes the network branch.
        if (networkInfo?.isConnected != true && page == 0) {
            TopNewsLogger.log(TAG, "当前无网络，正在从缓存中加载数据")
            // Cancels any cache read still pending, so only the newest offline load can post a
            // result.
            clearDisposables()
            addDisposable(Single.create(SingleOnSubscribe<CachedBean> {
                    val totalNumber = getCachedTotalNumber(channelId)
                    val dataList = getNews(channelId)
                    TopNewsLogger.log(TAG, "当前无网络，正在从缓存中加载数据totalNumer=$totalNumber")
                    it.onSuccess(CachedBean(totalNumber, dataList))
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<CachedBean> { t: CachedBean ->
                        t.let {
                            // In this branch page is always 0, so the third LoadedData argument is
                            // always false and the sixth marks the data as coming from the cache.
                            val result = optionalIf(it.dataList.isNullOrEmpty()) {
                                stateLiveData.postValue(
                                    LoadState.LoadedData(
                                        it.dataList,
                                        "",
                                        page != 0,
                                        it.totalNumber,
                                        page,
                                        true
                                    )
                                )
                            }
                            when (result) {
                                is Some -> result.value
                                // When optionalIf yields None, RefreshState2("", false) is posted
                                // instead of data.
                                None -> stateLiveData.postValue(
                                    LoadState.RefreshState2(
                                        "",
                                        false
                                    )
                                )
                            }
                        }
                    },
                    Consumer<Throwable> { t: Throwable ->
                        stateLiveData.postValue(
                            LoadState.RefreshState2(
                                "",
                                false
                            )
                        )
                    }
                ))
        } else {
            // Drawn only on the first page. Pages 1, 2 and later reuse the id, so one scroll
            // session shares a single request id.
            if (page == 0) {
                castedId = UUID.randomUUID().toString()
            }

            // The repository posts its results straight into stateLiveData, the same live data the
            // cache path feeds.
            newsRepository.loadFeedList(channelId, page, castedId, query, stateLiveData)
            // Sent for every network fetch, later pages included, using the same castedId passed
            // to the repository.
            TrackManager.trackRequest(
                EventType.NEWS_LIST_REQUEST,
                channelId,
                castedId,
                null
            )
        }
    }

    fun updateFeed(feedId: NewsItemInfo) {
        newsRepository.markNewsAsRead(feedId, newsLiveData)
    }

    /**
     * Returns the id of the current feed session, which changes only on the next online page-0
     * load.
     */
    fun getRequestId(): String = castedId
}
