/*
 * Runs news searches by keyword. Assigning a new non-blank mKeyword stores a fresh random token in
 * keywordLiveData, resets page to 0 and calls requestNews(0). That call passes the keyword, page,
 * token and newsList to SearchRepository and logs the request through TrackManager. updateItem
 * marks an item read through a separate NewsRepository, passing detailList. Screens reach the
 * three LiveData through the getters.
 */
package com.talletia.ztetoutiao.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.framework.data.extension.ifFalse
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.source.respository.NewsRepository
import com.talletia.ztetoutiao.source.respository.SearchRepository
import com.talletia.ztetoutiao.track.EventType
import com.talletia.ztetoutiao.track.TrackManager
import java.util.UUID
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TopNewsSearchViewModel(private val mRespositorys: SearchRepository = SearchRepository()) : BaseViewModel<SearchRepository>(mRespositorys) {

    private var page = 0
    private var newsList: MutableLiveData<LoadState> = MutableLiveData()
    private var detailList: MutableLiveData<LoadState> = MutableLiveData()
    private var keywordLiveData: MutableLiveData<String> = MutableLiveData()
    private val itemStore = NewsRepository()


    fun getNewsList(): MutableLiveData<LoadState> {
        return this.newsList
    }

    fun getDetailList(): MutableLiveData<LoadState> {
        return this.detailList
    }

    fun getKeywordLiveData(): MutableLiveData<String> {
        return this.keywordLiveData
    }

    fun setPage(value: Int) {
        this.page = value
    }

    fun requestNews(requestPage: Int) {
        // Before any token exists, the repository and the tracker get an empty string.
        mRespositorys.loadSearchResults(mKeyword, requestPage, keywordLiveData.value
                ?: "", newsList)
        TrackManager.trackRequest(EventType.SEARCH_NEWS_LIST_REQUEST, null, keywordLiveData.value
                ?: "", mKeyword)
    }

    fun updateItem(item: NewsItemInfo) {
        itemStore.markNewsAsRead(item, detailList)
    }

    fun refresh() {
        // Only calls clearDisposables on the repository; nothing is requested again here.
        mRespositorys.clearDisposables()
    }

    /**
     * Assigning this runs KeywordObserver.afterChange after the new value is stored.
     */
    var mKeyword: String by KeywordObserver("", this)

    // Issues a new search token whenever the keyword changes to a non-blank value
    private class KeywordObserver(initialValue: String, val viewModel: TopNewsSearchViewModel) : ObservableProperty<String>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            // Reassigning the same keyword triggers no new token and no request.
            if (oldValue != newValue) {
                // A blank keyword such as "  " is still stored, but the token, page and results
                // stay as they were.
                if (!TextUtils.isEmpty(newValue.trim())) {
                    // The token is set before requestNews so the request and the tracking both
                    // carry it.
                    viewModel.getKeywordLiveData().value = UUID.randomUUID().toString()
                    viewModel.mKeyword.isEmpty().ifFalse {
                        viewModel.setPage(0)
                        viewModel.requestNews(0)
                    }
                }

            }
        }

    }
}
