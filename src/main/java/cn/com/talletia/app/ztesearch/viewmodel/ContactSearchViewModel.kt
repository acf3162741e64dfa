/*
 * Runs contact searches for a keyword and publishes each outcome to resultLiveData as Loading,
 * Success or Failure. startRequest picks one of three remote paths: a space-scoped search when
 * spaceId is set, a bucketed 50-row search when filterEnabled is true, or a paged global search.
 * For the filtered path and for the first global page, it also posts this object as a Runnable on
 * mainHandler to run 5 seconds later. run() then queries the local contact database as a fallback,
 * and any remote reply cancels that pending run. The shared fromLocal flag records whether the
 * shown result came from the database, and it decides whether network errors are hidden, whether
 * contacts are saved and whether responses are tracked.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import android.annotation.SuppressLint
import android.text.TextUtils
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseCategorySearchViewModel
import cn.com.talletia.app.ztesearch.ContactUtils
import cn.com.talletia.app.ztesearch.db.ContactDbUtils
import cn.com.talletia.app.ztesearch.source.http.request.ElectionSetContactTopReq
import cn.com.talletia.app.ztesearch.source.http.response.ContactResponse
import cn.com.talletia.app.ztesearch.source.search.ContactSearchSource
import cn.com.talletia.app.ztesearch.source.search.ContactTopRepository
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.framework.data.extension.ifFalse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * @desc: 功能描述：用来实现联系人的搜索
 */
class ContactSearchViewModel(private val contactSearchRespository: ContactSearchSource = ContactSearchSource()) :
        BaseCategorySearchViewModel<ContactSearchSource>(contactSearchRespository), Runnable {

    /**
     * When true, startRequest takes the unpaged filtered path, and results are grouped by
     * ContactUtils.toFilterBuckets instead of being listed page by page.
     */
    var filterEnabled: Boolean = false
    /**
     * Passed to toFilterBuckets on both the remote and the local filtered paths, and read at the
     * moment results arrive.
     */
    var filterByGroup: Boolean = false

    /**
     * Any non-empty value sends startRequest to searchSpace, ahead of the filter check, and that
     * path schedules no local fallback.
     */
    var spaceId: String? = null

    private val remoteSource = ContactTopRepository()//远程资源

    /**
     * Starts true, and onSearchReset sets it back to true, so a connection failure on the first
     * request stays hidden while the fallback runs; any remote reply sets it false.
     */
    var fromLocal = true

    override fun onSearchReset() {
        super.onSearchReset()
        // Resetting here lets the next first-page request again suppress connection errors in
        // favour of the local fallback.
        fromLocal = true
    }

    @SuppressLint("CheckResult")
    override fun startRequest() {
        // A space search takes precedence over both other modes.
        if (!TextUtils.isEmpty(spaceId)) {
            searchSpace()
            return
        }
        if (filterEnabled) {
            // The filtered mode always asks from page zero, because it loads a fixed 50 rows with
            // no paging.
            currentPage = 0
            searchContactsWhenFilter()
            mainHandler.postDelayed(this, 5000)
            return
        }
        searchGlobal()
        // Only the first global page (start equal to 0) gets the 5-second local fallback; later
        // pages rely on the network alone.
        if (start == getInitialPage()) {
            mainHandler.postDelayed(this, 5000)
        }
    }

    private fun searchGlobal() {
        val startTime = System.currentTimeMillis()
        // Captured before the request, because parseResult moves start on; the error handler needs
        // to know whether this call had a fallback timer.
        val fallbackScheduled = this.start == getInitialPage()
        val trackId = StringUtils2.generateId()
        subscribe(contactSearchRespository.searchContacts(this.keyword, this.start, this.pageSize, keywordLiveData.value, trackId),
                onResult = {
                    fromLocal = false
                    mainHandler.removeCallbacks(this)
                    parseResult(it, startTime)
                },
                onError = {
                    if (!(fromLocal && fallbackScheduled && (it is ConnectException || it is UnknownHostException))) {
                        // Reached unless the error is a ConnectException or UnknownHostException
                        // on a first page while fromLocal is still true; in that case the pending
                        // run() is left to show local results, so no failure is posted.
                        mainHandler.removeCallbacks(this)
                        SearchLogger.log(TAG, "全局搜索联系人 keyword=$keyword,start=$start 出错了", it)
                        resultLiveData.postValue(SearchResult.Failure(exceptionHandler.getErrorMessage(it)
                                ?: "", keywordLiveData.value ?: "", loadedCount > pageSize))
                    }
                }
        )
        // The request is tracked as it starts, whatever its outcome.
        SearchTrackManager.startNetworkRequest(keywordLiveData.value ?: "", this.keyword, this.start, ItemType.CONTACT, false, this.spaceId)
    }

    private fun searchSpace() {
        val trackId = StringUtils2.generateId()
        val startTime = System.currentTimeMillis()
        // No timer is posted for space searches, so every error here is posted as a Failure.
        subscribe(contactSearchRespository.searchContactsInSpace(this.keyword, this.start, this.pageSize, keywordLiveData.value, trackId, spaceId
                ?: ""), onResult = {
            parseResult(it, startTime)
        }, onError = {
            SearchLogger.log(TAG, "空间搜索联系人 spaceId=$spaceId  keyword=$keyword,start=$start 出错了", it)
            resultLiveData.postValue(SearchResult.Failure(exceptionHandler.getErrorMessage(it)
                    ?: "", keywordLiveData.value ?: "", loadedCount > pageSize))
        })
        SearchTrackManager.startNetworkRequest(keywordLiveData.value
                ?: "", this.keyword, this.start, ItemType.CONTACT, false, this.spaceId)
    }

    /**
     * 搜索联系人 当过滤状态为true时，就调用这个方法
     * 这种情况是没有分页的， pageSize = 50
     */
    private fun searchContactsWhenFilter() {
        val trackId = StringUtils2.generateId()
        val startTime = System.currentTimeMillis()
        // Uses a fixed size of 50 instead of pageSize and never updates start, loadedCount or
        // totalCount.
        subscribe(contactSearchRespository.searchContacts(this.keyword, this.start, 50, keywordLiveData.value, trackId),
                onResult = {
                    fromLocal = false
                    mainHandler.removeCallbacks(this)
                    if (it.isSuccess) {
                        // Non-empty results are saved through ContactDbUtils and grouped into
                        // buckets before being posted; an empty result is posted as Loading.
                        if (!it.contact!!.isEmpty) {
                            ContactDbUtils.saveContacts(it.contact?.items)
                            val buckets = ContactUtils.toFilterBuckets(it.contact!!.items, filterByGroup)
                            resultLiveData.postValue(SearchResult.Success(buckets, keywordLiveData.value
                                    ?: "", loadedCount > pageSize, loadedCount >= totalCount))
                            val costTime = System.currentTimeMillis() - startTime
                            val pageCount = this.totalCount / pageSize
                            SearchTrackManager.startNetworkResponse(keywordLiveData.value, this.start, contactSearchRespository.toEmployeeIds(it.contact?.items), costTime, ItemType.CONTACT, false, this.spaceId, contactSearchRespository.toContactSources(it.contact?.items), this.keyword)
                            SearchLogger.log(TAG, "文档或者页面搜联系人成功  keyword=$keyword,start=$start")
                        } else {
                            resultLiveData.postValue(SearchResult.Loading(keywordLiveData.value ?: "", loadedCount > pageSize))
                        }
                    } else {
                        SearchLogger.log(TAG, "文档或者页面搜联系人失败  keyword=$keyword,start=$start code=" + it.contact?.code)
                        resultLiveData.postValue(SearchResult.Failure(it.contact?.errorMsg
                                ?: "", keywordLiveData.value
                                ?: "", loadedCount > pageSize))
                    }
                },
                onError = {
                    if (!(fromLocal && (it is ConnectException || it is UnknownHostException))) {
                        // Unlike searchGlobal, only fromLocal and the error type decide here,
                        // because this path always schedules the fallback.
                        mainHandler.removeCallbacks(this)
                        SearchLogger.log(TAG, "全局搜索联系人 keyword=$keyword,start=$start 出错了  trackId=${keywordLiveData.value}", it)
                        resultLiveData.postValue(SearchResult.Failure(exceptionHandler.getErrorMessage(it)
                                ?: "", keywordLiveData.value ?: "", loadedCount > pageSize))
                    }
                }
        )
        SearchTrackManager.startNetworkRequest(keywordLiveData.value
                ?: "", this.keyword, this.start, ItemType.CONTACT, false, this.spaceId)
    }

    private fun parseResult(response: ContactResponse, startTime: Long) {
        // fromLocal follows the response, so a reply coming through run() keeps the keyword label
        // blank and skips saving and tracking.
        fromLocal = response.isFromLocal
        if (response.isSuccess) {
            if (response.contact == null) {
                SearchLogger.log(TAG, "搜索联系人 success  contact=null")
                // A success with no contact block is shown as Loading; when fromLocal is true, the
                // keyword label is blank.
                resultLiveData.postValue(SearchResult.Loading(if (fromLocal) "" else keywordLiveData.value
                        ?: "", loadedCount > pageSize))
                return
            }
            if (!response.contact!!.isEmpty) {
                // start is taken from loadedCount before this page is added. With 20 already
                // loaded and a 20-row page, start becomes 21 and loadedCount 40; with a totalRow
                // of 35, the last Success flag (loadedCount >= totalCount) is then true. After the
                // first page start is no longer 0, so later requests get no fallback timer.
                start = loadedCount + 1
                totalCount = response.contact!!.totalRow
                loadedCount += response.contact!!.size
                if (!fromLocal) {
                    // Only remote results are written to the database.
                    ContactDbUtils.saveContacts(response.contact?.items)
                }
                SearchLogger.log(TAG, "搜索联系人 success")
                resultLiveData.postValue(SearchResult.Success(response.contact!!.items, if (fromLocal) "" else keywordLiveData.value
                        ?: "", loadedCount > pageSize, loadedCount >= totalCount))
                val costTime = System.currentTimeMillis() - startTime
                // Response tracking is sent only for remote results.
                fromLocal.ifFalse {
                    SearchTrackManager.startNetworkResponse(keywordLiveData.value, this.start, contactSearchRespository.toEmployeeIds(response.contact?.items), costTime, ItemType.CONTACT, false, this.spaceId, contactSearchRespository.toContactSources(response.contact?.items), this.keyword)
                }

            } else {
                // An empty page is shown as Loading, not as an empty Success.
                resultLiveData.postValue(SearchResult.Loading(if (fromLocal) "" else keywordLiveData.value
                        ?: "", loadedCount > pageSize))
                val costTime = System.currentTimeMillis() - startTime
            }
        } else {
            val costTime = System.currentTimeMillis() - startTime
            SearchLogger.log(TAG, "搜索联系人 space=" + (spaceId
                    ?: "全局搜") + " keyword=$keyword,start=" + start + " 出错了 " + (response.contact?.code
                    ?: "") + " ")
            // The message comes from the response's errorMsg, or is empty when there is none.
            resultLiveData.postValue(SearchResult.Failure(response.contact?.errorMsg
                    ?: "", if (fromLocal) "" else keywordLiveData.value
                    ?: "", loadedCount > pageSize))
        }
    }

    override fun loadMore(index: Int) {
        // currentPage is stored, but the shown request paths page by start, which parseResult has
        // already advanced.
        currentPage = index
        startRequest()
    }

    /**
     * 联系人置顶
     * @param contactEmpId 置顶联系人的员工ID
     */
    fun setContactTop(contactEmpId: String) {
        val currentUserId = AccountApiUtils.getServer().getCurrentUserId()
        // The request carries the current user's id and a one-element list holding the chosen
        // employee id.
        val req = ElectionSetContactTopReq(currentUserId,listOf(contactEmpId))
        remoteSource.setContactTop(req)
    }

    override fun getInitialPage(): Int {
        return 0
    }

    override fun onCleared() {
        super.onCleared()
        // Drops a pending fallback so that run() does not query and post after the ViewModel is
        // cleared.
        mainHandler.removeCallbacks(this)
    }

    /**
     * 网络搜索延时未返回时，改为从本地数据库搜索联系人
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // If start has moved past the first page, a remote result has already arrived, so the
        // fallback is abandoned and fromLocal is cleared.
        if (this.start != getInitialPage()) {
            fromLocal = false
            mainHandler.removeCallbacks(this)
            return
        }
        var startTime = System.currentTimeMillis()
        // The limit is 50 in filtered mode, matching searchContactsWhenFilter, and 0 otherwise;
        // the query runs on the io scheduler and results come back on the main thread.
        contactSearchRespository.searchLocalContacts(keyword, if (this.filterEnabled) 50 else 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.currentPage = 0
                    mainHandler.removeCallbacks(this)
                    if (filterEnabled) {
                        // The filtered branch builds its buckets here and keeps the keyword label,
                        // while the unfiltered branch goes through parseResult, which blanks the
                        // label for local responses.
                        fromLocal = true
                        val buckets = ContactUtils.toFilterBuckets(it.contact!!.items, filterByGroup)
                        if (buckets.isEmpty()) {
                            resultLiveData.postValue(SearchResult.Loading(keywordLiveData.value
                                    ?: "", loadedCount > pageSize))
                        } else {
                            resultLiveData.postValue(SearchResult.Success(buckets, keywordLiveData.value
                                    ?: "", loadedCount > pageSize, loadedCount >= this.totalCount))
                        }
                    } else {
                        parseResult(it, startTime)
                    }
                }, {
                    SearchLogger.log(TAG, "从数据库搜索联系人出错了 msg=${it.localizedMessage}")
                    // A database error is shown as Loading rather than as a Failure.
                    resultLiveData.postValue(SearchResult.Loading(keywordLiveData.value
                            ?: "", loadedCount > pageSize))
                })
    }
}
