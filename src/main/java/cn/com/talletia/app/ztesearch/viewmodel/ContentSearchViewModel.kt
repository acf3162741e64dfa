/*
 * Runs paged content searches for one keyword and turns the server's aggregations into filter
 * options. startRequest picks one of three request paths: a filtered search while contentFilters
 * is set, a search inside the space when mSpaceId is non-empty, and a global search otherwise.
 * Every path reports the request to tracking, subscribes to a ContentSearchSource Single and sends
 * the response through parseResult, which updates the paging counts and posts Success, Loading or
 * Failure to resultLiveData. Aggregations from unfiltered responses are converted to
 * ContentsFilters off the main thread and shared through filtersLiveData and
 * ContentsFiltersHolder. applyFilters reads the selections back from that holder.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import cn.com.talletia.app.ztesearch.SearchResult.Failure
import cn.com.talletia.app.ztesearch.SearchResult.Loading
import cn.com.talletia.app.ztesearch.SearchResult.Success
import cn.com.talletia.app.ztesearch.base.BaseCategorySearchViewModel
import cn.com.talletia.app.ztesearch.bean.ContentsFilters
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.bean.SourceLibraryInfo
import cn.com.talletia.app.ztesearch.source.search.ContentSearchSource
import cn.com.talletia.app.ztesearch.source.http.base.Filters
import cn.com.talletia.app.ztesearch.source.http.request.BaseContentFilters
import cn.com.talletia.app.ztesearch.source.http.request.ContentFilters
import cn.com.talletia.app.ztesearch.source.http.request.ContentSpaceFilters
import cn.com.talletia.app.ztesearch.source.http.response.ContentResponse
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.utils.ContentsFiltersHolder
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2

import cn.com.talletia.framework.data.extension.ifTrue

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Objects

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * 内容搜索
 */
class ContentSearchViewModel @JvmOverloads constructor(
    private val contentSearchRespository: ContentSearchSource = ContentSearchSource()
) : BaseCategorySearchViewModel<ContentSearchSource>(contentSearchRespository) {

    /**
     * 是否有搜索出来的内容库 作者
     */
    private var hasAggregations: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 过滤条件
     */
    var filtersLiveData: MutableLiveData<ContentsFilters> = MutableLiveData()

    /**
     * Holds the last non-empty aggregation list from a successful response, written synchronously
     * with value rather than posted.
     */
    private var sourceLibrariesLiveData: MutableLiveData<List<SourceLibraryInfo>> = MutableLiveData()

    /**
     * Receives the active filters on the first page of a filtered search, and null from
     * resetAndSearch.
     */
    var contentFiltersLiveData: MutableLiveData<BaseContentFilters> = MutableLiveData()

    /**
     * Picks the tracking item type, CONTENT or WEBPAGE, for space and global requests and their
     * responses; filtered requests always report WEBPAGE.
     */
    private var contentMode: Boolean = false

    /**
     * While non-null, every page goes through startSearchFilters; onSearchReset and resetAndSearch
     * set it back to null.
     */
    private var contentFilters:BaseContentFilters? = null

    /**
     * 内容卡片模式
     *
     * @param enabled true:埋点类型为内容卡片 false：埋点类型为网页
     */
    fun setContentMode(enabled:Boolean){
        contentMode = enabled
    }

    /**
     * The pending aggregation-to-filters conversion; set back to null when it succeeds or fails,
     * and disposed when a first page starts or a new conversion replaces it.
     */
    private var filterDisposable: Disposable? = null


    /**
     * Setting this to an empty string turns content mode on through SpaceIdObserver; a non-empty
     * value leaves content mode unchanged.
     */
    var mSpaceId: String by SpaceIdObserver("", this)

    /**
     * 空间 id 被设为空时切换为内容卡片模式
     */
    private class SpaceIdObserver(initialValue:String,val model:ContentSearchViewModel) : ObservableProperty<String>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            newValue.isNullOrEmpty().ifTrue { model.setContentMode(true) }
        }
    }

    /**
     * Drops any applied filter and publishes a fresh ContentsFilters that carries only the
     * keyword, so the filter panel starts empty for the new search.
     */
    override fun onSearchReset() {
        super.onSearchReset()
        println("${this::class.java.simpleName} initOthersWhenChanged ")
        this.contentFilters = null
        val filters = ContentsFilters()
        filters.keyword = keyword
        ContentsFiltersHolder.contentsFilters = filters
        filtersLiveData.postValue(filters)
    }

    override fun startRequest() {
        // The filtered path takes priority and returns early, so the space and global paths never
        // run while filters are applied.
        this.contentFilters?.let {
            SearchLogger.log(TAG, "根据过滤条件搜索 mContentFilters=${it}")
            startSearchFilters(it)
            return
        }
        // On page 0 a pending conversion from the previous query is cancelled first, so its stale
        // options cannot overwrite the fresh filters posted below.
        if (start == getInitialPage()) {
            // 第一页时重置过滤条件
            this.filterDisposable?.takeUnless { it.isDisposed }?.dispose()
            val filters = ContentsFilters()
            filters.keyword = this.keyword
            ContentsFiltersHolder.contentsFilters = filters
            filtersLiveData.postValue(filters)
        }
        if (TextUtils.isEmpty(this.mSpaceId)) {
            searchGlobal()
        } else {
            searchInSpace()
        }
    }

    /**
     * 空间api 搜索
     */
    private fun searchInSpace() {
        SearchLogger.log(TAG,"空间内搜索页面")
        SearchTrackManager.startNetworkRequest(
            trackId = this.trackIdLiveData.value ?: "",
            keyword = keyword,
            start = start,
            itemType =  if (contentMode) ItemType.CONTENT else ItemType.WEBPAGE,
            isGlobal = false,
            spaceId = mSpaceId
        )
        val startTime = System.currentTimeMillis()
        // Restricts the aggregated query to content in this space; the aggregations in the
        // response feed the filter options.
        val filters = Filters("content", spaceId = mSpaceId)
        val uniqueStringId = StringUtils2.generateId()
        // On success the start time goes to parseResult, which uses it for the response time in
        // tracking; on error the flag is loadedCount > pageSize, e.g. 25 > 20 is true and 20 > 20
        // is false.
        subscribe(
            contentSearchRespository.searchContentsWithAgg(
                keyword,
                start,
                pageSize,
                this.trackIdLiveData.value,
                uniqueStringId,
                listOf(filters)
            ),
            { it.parseResult(startTime) },
            {
                SearchLogger.log(TAG,
                    "空间搜页面 keyword=${keyword},start=${start} 出错了 uniqueStringId=${uniqueStringId} trackId=${this.trackIdLiveData.value}",it)
                resultLiveData.postValue(Failure(
                    exceptionHandler.getErrorMessage(it) ?: "",
                    this.trackIdLiveData.value ?: "",
                    loadedCount > pageSize
                ))
            }
        )

    }

    /**
     * 全局搜索
     */
    private fun searchGlobal() {
        SearchLogger.log(TAG,"全局搜索页面")
        SearchTrackManager.startNetworkRequest(
            trackId = this.trackIdLiveData.value ?: "",
            keyword = keyword,
            start = start,
            itemType = if (contentMode) ItemType.CONTENT else ItemType.WEBPAGE,
            isGlobal = false,
            spaceId = mSpaceId
        )
        val startTime = System.currentTimeMillis()
        val uniqueStringId = StringUtils2.generateId()
        // Unlike the space path, this sends no filter list.
        subscribe(
            contentSearchRespository.searchContents(
                keyword,
                start,
                pageSize,
                this.trackIdLiveData.value,
                uniqueStringId
            ),
            { it.parseResult(startTime) },
            {
                SearchLogger.log(TAG,"全局搜页面 keyword=${keyword},start=${start} 出错了 uniqueStringId=${uniqueStringId} trackId=${this.trackIdLiveData.value}",it)
                resultLiveData.postValue(Failure(
                    exceptionHandler.getErrorMessage(it) ?: "",
                    this.trackIdLiveData.value ?: "",
                    loadedCount > pageSize
                ))
            }
        )
    }

    /**
     * Paging starts at 0; startRequest and startSearchFilters compare start with this value to
     * detect the first page.
     */
    override fun getInitialPage(): Int = 0

    /**
     * 重置过滤条件 并且重新搜索
     */
    fun resetAndSearch(){
        // contentFilters must be null before startRequest runs, or the request would take the
        // filtered path again.
        this.contentFilters = null
        keywordLiveData.postValue(this.keyword)
        resetSearch()
        contentFiltersLiveData.postValue(this.contentFilters)
        this.startRequest()
    }

    /**
     * 应用过滤
     */
    fun applyFilters() {
        // Selected owner libraries map to display titles and selected sources map to keys, with
        // null becoming "". An empty list becomes null so the request leaves it out. Global
        // searches send owners and sources; space searches send owners, the time selection and the
        // space id, but no sources.
        keywordLiveData.postValue(this.keyword)
        resetSearch()
        val contentsFilters = ContentsFiltersHolder.contentsFilters
        val ownLibraryId = contentsFilters?.ownSelect?.map { it.getDisplayTitle() ?: ""  }
        val sourceIds = contentsFilters?.sourceSelectList?.map { it.key ?: ""  }
        val filters = if (TextUtils.isEmpty(mSpaceId)) {
            ContentFilters(
                "content",
                (ownLibraryId?.takeIf { it.isNotEmpty() }?.toMutableList()),
                (sourceIds?.takeIf { it.isNotEmpty() }?.toMutableList()),
                null
            )
        } else {
            ContentSpaceFilters(
                "content",
                (ownLibraryId?.takeIf { it.isNotEmpty() }?.toMutableList()),
                contentsFilters?.time,
                mSpaceId
            )
        }
        this.startSearchFilters(filters)
    }

    private fun startSearchFilters(filters: BaseContentFilters?) {
        if (filters == null) return
        // A new or changed filter (compared with equals) resets paging; an equal filter keeps the
        // current start so the next page continues the same filtered list.
        if(contentFilters == null || !Objects.equals(contentFilters,filters)){
            contentFilters = filters
            resetSearch()
        }
        // Filters are published only for the first page, so loading later pages does not post them
        // again.
        if (start == getInitialPage()) {
            contentFiltersLiveData.postValue(contentFilters)
        }
        val startTime = System.currentTimeMillis()
        val uniqueStringId = StringUtils2.generateId()
        SearchTrackManager.startNetworkRequest(
            trackId = this.trackIdLiveData.value ?: "",
            keyword = keyword,
            start = start,
            itemType =ItemType.WEBPAGE,
            isGlobal = false,
            spaceId = mSpaceId
        )
        subscribe(
            contentSearchRespository.searchContentsWithFilters(
                keyword,
                start,
                pageSize,
                this.trackIdLiveData.value,
                uniqueStringId,
                listOf(filters)
            ),
            { it.parseResult(startTime) },
            {
                SearchLogger.log(TAG,"筛选页面 keyword=${keyword},start=${start} 出错了 uniqueStringId=${uniqueStringId} trackId=${this.trackIdLiveData.value}",it)
                resultLiveData.postValue(Failure(
                    exceptionHandler.getErrorMessage(it) ?: "",
                    this.trackIdLiveData.value ?: "",
                    loadedCount > pageSize
                ))
            }
        )
    }

    /**
     * Reads the response's webPage and posts one result per response: Failure when isSuccess is
     * false, Loading when webPage is null or empty, and Success with the items otherwise.
     */
    private fun ContentResponse.parseResult(startTime: Long) {
        if (this.isSuccess) {
            if(this.webPage == null){
                SearchLogger.log(TAG,"parseResult  webPage==null keyword=${this@ContentSearchViewModel.keyword}  trackId=${this@ContentSearchViewModel.trackIdLiveData.value}  start=${this@ContentSearchViewModel.start}")
                resultLiveData.postValue(
                    Loading(this@ContentSearchViewModel.trackIdLiveData.value ?: "",loadedCount > pageSize))
            }else{
                val result = this.webPage!!
                if (!result.isEmpty) {
                    // totalCount comes from the server and loadedCount adds up page sizes; with
                    // totalRow 45 and pages of 20, 20 and 5, loadedCount reaches 45 on the third
                    // page and the last flag (45 >= 45) becomes true.
                    totalCount = result.totalRow
                    loadedCount += result.size

                    val aggregations = webPage?.bo?.aggregations
                    val size = aggregations?.size ?: 0
                    if(size > 0){
                        sourceLibrariesLiveData.value = aggregations
                        // Filter options are built only while no filter is applied, so applying a
                        // filter does not replace the options the user picked from.
                        if(contentFilters == null){
                            hasAggregations.postValue(!aggregations.isNullOrEmpty())
                            postFilters(aggregations)
                        }
                    }
                    resultLiveData.postValue(Success(
                        result.items,
                        this@ContentSearchViewModel.trackIdLiveData.value ?: "",
                        loadedCount > pageSize,
                        loadedCount >= totalCount
                    ))

                    // Elapsed time runs from just before the request was built until after the
                    // Success post.
                    val costTime = System.currentTimeMillis() - startTime

                    SearchTrackManager.startNetworkResponse(
                        trackIds = this@ContentSearchViewModel.trackIdLiveData.value?:"",
                        start = this@ContentSearchViewModel.start,
                        resultIds = contentSearchRespository.toContentIds(result.items),
                        time = costTime,
                        itemType =if (contentMode) ItemType.CONTENT else ItemType.WEBPAGE,
                        isGlobal = false,
                        spaceId = mSpaceId,
                        source = contentSearchRespository.toContentSources(result.items),
                        keyword = this@ContentSearchViewModel.keyword
                    )
                } else {
                    resultLiveData.postValue(
                        Loading(this@ContentSearchViewModel.trackIdLiveData.value ?: "",loadedCount > pageSize))
                }
            }
        } else {
            // A failed response posts the server's errorMsg, or an empty string when none is
            // given.
            SearchLogger.log(
                TAG
                ,"搜索页面失败  parseResult code=${this.webPage?.code ?:""}  keyword=${this@ContentSearchViewModel.keyword}  trackId=${this@ContentSearchViewModel.trackIdLiveData.value}  start=${this@ContentSearchViewModel.start}")
            resultLiveData.postValue(Failure(
                this.webPage?.errorMsg ?: "",
                this@ContentSearchViewModel.trackIdLiveData.value ?: "",
                loadedCount > pageSize
            ))
        }
    }

    /**
     * Splits aggregation groups into space-library buckets, which become sourceList, and author
     * buckets, which become ownerLibrary; groups of any other kind are dropped.
     */
    private class FilterSubscriber(private val list: List<SourceLibraryInfo>?) :
        SingleOnSubscribe<ContentsFilters> {

        override fun subscribe(emitter: SingleEmitter<ContentsFilters>) {
            // With a null list nothing is emitted, so the Single never finishes and
            // filterDisposable stays set until it is disposed.
            if (list == null) return
            /**
             * 内容库
             */
            val ownLibraries = mutableListOf<FilterBucket>()
            val sourceLibraries = mutableListOf<FilterBucket>()
            list.forEach {
                if(it.isSpaceLibrary()){
                    it.buckets?.let { list -> sourceLibraries.addAll(list) }
                }else if(it.isAuthor() && it.buckets != null){
                    it.buckets?.let { list -> ownLibraries.addAll(list) }
                }
            }
            val contentsFilters = ContentsFilters()
            contentsFilters.sourceList = sourceLibraries
            contentsFilters.ownerLibrary = ownLibraries
            emitter.onSuccess(contentsFilters)
        }
    }

    /**
     * When an earlier conversion is still recorded, it is disposed and empty default filters are
     * published before the new one starts. The conversion runs on the io scheduler and is observed
     * on the main thread, where the result goes to both filtersLiveData and the holder.
     */
    private fun postFilters(list: List<SourceLibraryInfo>?) {
        this.filterDisposable?.let {
            it.takeUnless { t -> t.isDisposed }?.dispose()
            val defaultFilters = ContentsFilters()
            ContentsFiltersHolder.contentsFilters = defaultFilters
            filtersLiveData.postValue(defaultFilters)
        }
        println("${this::class.java.simpleName} postFilters")
        this.filterDisposable = Single.create(FilterSubscriber(list))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                filtersLiveData.postValue(it)
                ContentsFiltersHolder.contentsFilters = it
                filterDisposable = null
            }, Consumer {
                filterDisposable = null
            })
    }

    /**
     * Records the page and re-runs startRequest, which then takes the same path as before:
     * filtered while filters are set, otherwise space or global.
     */
    override fun onPageLoaded(page: Int) {
        currentPage = page
        startRequest()
    }

    /**
     * Clears the shared holder so filter selections from this ViewModel do not remain after it is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        ContentsFiltersHolder.contentsFilters = null
    }
}
