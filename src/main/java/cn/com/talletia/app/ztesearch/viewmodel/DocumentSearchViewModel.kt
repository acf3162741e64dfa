/*
 * Runs document search for one screen, either globally, inside a space when spaceId is set, or
 * with a selected filter library, and turns each response into SearchResult values on
 * resultLiveData. startRequest is the common entry point: an active filter library wins, then a
 * non-empty spaceId, then the global search. refreshSearch, applyFilters and loadMore all end in
 * startRequest or applyFilterLibrary. Successful unfiltered responses carry aggregations, which
 * loadFilterBuckets turns into a DocumentFilters off the main thread; the result is posted to
 * filters and stored in the shared DocumentFilterHolder. applyFilters later reads that holder back
 * to build the next DocumentFilterLibrary, so the holder is state shared with the filter UI, and
 * onCleared empties it.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.ztesearch.DocumentFilterHolder
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseCategorySearchViewModel
import cn.com.talletia.app.ztesearch.bean.DocumentFilters
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.bean.SourceLibraryInfo
import cn.com.talletia.app.ztesearch.source.http.request.DocumentFilterLibrary
import cn.com.talletia.app.ztesearch.source.http.response.DocumentResponse
import cn.com.talletia.app.ztesearch.source.search.DocumentSearchSource
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Objects

/**
 * 文档搜索ViewModel
 */
class DocumentSearchViewModel(
        documentSearchRespository: DocumentSearchSource = DocumentSearchSource()) : BaseCategorySearchViewModel<DocumentSearchSource>(documentSearchRespository) {

    /**
     * The same instance that is passed to the base class; the search and tracking-helper calls
     * below use it.
     */
    private val mDocumentSearchRespository: DocumentSearchSource = documentSearchRespository

    /**
     * Posted with true by dispatchSearchResponse when an unfiltered response carries aggregations.
     */
    private val mFilterExsistLiveData = MutableLiveData<Boolean>()
    private val mFiltersLiveData = MutableLiveData<DocumentFilters>()

    /**
     * Posted with the active library on the first page of a filtered search, and with null by
     * refreshSearch.
     */
    val filterLibraryLiveData = MutableLiveData<DocumentFilterLibrary>()
    val filters: MutableLiveData<DocumentFilters> get() = mFiltersLiveData

    /**
     * 筛选条件
     */
    private var mFilterLibrary: DocumentFilterLibrary? = null

    /**
     * 空间搜索时的空间ID
     */
    var spaceId: String? = ""

    /**
     * Handle for the pending aggregation job in loadFilterBuckets. Both of that job's callbacks
     * set it back to null, so it is non-null only while the job runs.
     */
    private var mSearchDisposable: Disposable? = null

    /**
     * Index of the first page; start is compared with this to decide when filters and the filter
     * library are reposted.
     */
    fun searchType(): Int = 0

    override fun onSearchReset() {
        super.onSearchReset()
        
        //重置筛选条件
        mFilterLibrary = null
        // A fresh DocumentFilters holding only the keyword replaces the holder and the LiveData,
        // so selections from the previous query disappear.
        val filters = DocumentFilters()
        filters.query = keyword
        DocumentFilterHolder.filters = filters
        mFiltersLiveData.postValue(filters)
    }

    override fun startRequest() {
        val query = keywordLiveData.value ?: ""

        // Copied into a local so the null check can smart-cast a mutable property. While a library
        // is set, every request, including load-more pages, goes through applyFilterLibrary and
        // skips the code below.
        val filterLibrary = mFilterLibrary
        if (filterLibrary != null) {
            SearchLogger.log("TAG", "筛选文档  $filterLibrary")
            applyFilterLibrary(filterLibrary)
            return
        }
        SearchTrackManager.startNetworkRequest(query, keyword, start, ItemType.DOCUMENT, false, spaceId)


        // The timestamp is taken before subscribing; dispatchSearchResponse subtracts it to report
        // the request duration.
        val requestId = StringUtils2.generateId()
        val currentTimeMillis = System.currentTimeMillis()

        // A null or empty spaceId falls through to the global search.
        if (!TextUtils.isEmpty(spaceId)) {
            SearchLogger.log("TAG", "空间搜文档  $spaceId")
            subscribe(mDocumentSearchRespository.searchDocumentsInSpace(keyword, start, pageSize, keywordLiveData.value, requestId, spaceId
                    ?: ""), { dispatchSearchResponse(it, currentTimeMillis) }, {

                SearchLogger.log(TAG, "空间搜文档 keyword=$keyword,start=$start 出错了", it)
                // Every error path posts this same Failure; its last argument becomes true once
                // more than one page is loaded, e.g. loadedCount 40 with pageSize 20.
                resultLiveData.postValue(SearchResult.Failure(exceptionHandler.getErrorMessage(it)
                        ?: "", keywordLiveData.value ?: "", loadedCount > pageSize))
            })
            return
        }

        // On the first global page, any pending bucket job from the last query is disposed and the
        // filters are reset to the keyword. This stops buckets from old results arriving after the
        // new search starts.
        if (start == searchType()) {
            if (null != mSearchDisposable && !mSearchDisposable!!.isDisposed) {
                mSearchDisposable!!.dispose()
            }

            val filters = DocumentFilters()
            filters.query = keyword
            DocumentFilterHolder.filters = filters
            mFiltersLiveData.postValue(filters)
        }

        SearchLogger.log("TAG", "全局搜索文档")
        subscribe(mDocumentSearchRespository.searchDocuments(keyword, start, pageSize, keywordLiveData.value, requestId),
                { dispatchSearchResponse(it, currentTimeMillis) }, {
                    val msg = exceptionHandler.getErrorMessage(it)

                    SearchLogger.log(TAG, "全局搜文档 keyword=$keyword,start=$start 出错了  msg=$msg", it)

                    resultLiveData.postValue(SearchResult.Failure(msg
                            ?: "", keywordLiveData.value ?: "", loadedCount > pageSize))
                })
    }

    /**
     * 刷新搜索
     */
    fun refreshSearch() {
        // Clearing the library and posting null makes this refresh an unfiltered search.
        mFilterLibrary = null
        keywordLiveData.postValue(keyword)
        filterLibraryLiveData.postValue(mFilterLibrary)
        resetSearch()

        startRequest()
    }

    /**
     * 应用筛选
     */
    fun applyFilters() {
        keywordLiveData.postValue(keyword)
        resetSearch()

        // The selections come from the shared holder that the filter UI writes to.
        val filters = DocumentFilterHolder.filters
        // Each list is null when its selection is null or empty, so an unused category is sent as
        // null rather than as an empty list; a bucket without a key becomes "".
        val ownerIds = filters?.ownerTypes?.takeUnless { it.isEmpty() }?.let { it.map { bucket -> bucket.key ?: "" } }
        // Sources are identified by getSelectOwnerId instead of the bucket key.
        val sourceIds = filters?.sources?.takeUnless { it.isEmpty() }?.let { it.map { bucket -> bucket.getSelectOwnerId() } }
        val folderIds = filters?.folders?.takeUnless { it.isEmpty() }?.let { it.map { bucket -> bucket.key ?: "" } }
        val docTypes = filters?.timeRanges?.takeUnless { it.isEmpty() }?.let { it.map { bucket -> bucket.key ?: "" } }
        val fileTypes = filters?.mailTypes?.takeUnless { it.isEmpty() }?.let { it.map { bucket -> bucket.key ?: "" } }

        // sortOrder falls back to "0"; spaceId is passed only when it is non-empty.
        val library = DocumentFilterLibrary(filters?.keyword, ownerIds, folderIds, docTypes, fileTypes, filters?.sortField, sourceIds, filters?.sortOrder
                ?: "0", if (!TextUtils.isEmpty(spaceId)) spaceId else null)
        applyFilterLibrary(library)
    }

    private fun applyFilterLibrary(filterLibrary: DocumentFilterLibrary?) {
        if (null == filterLibrary) {
            return
        }

        // Objects.equals is null-safe. A library that differs from the current one, as on the
        // first call when mFilterLibrary is null, becomes current and triggers resetSearch. An
        // equal library, as on load-more, keeps the paging state.
        if (!Objects.equals(mFilterLibrary, filterLibrary)) {
            mFilterLibrary = filterLibrary
            resetSearch()
        }

        //第一页的时候,需要刷新数据
        if (start == searchType()) {
            filterLibraryLiveData.postValue(mFilterLibrary)
        }

        //搜索文档
        val currentTimeMillis = System.currentTimeMillis()
        val requestId = StringUtils2.generateId()
        // The single library is wrapped in a one-element list.
        subscribe(mDocumentSearchRespository.searchDocumentsByFilters(keyword, this.start, pageSize, keywordLiveData.value, requestId, listOf(filterLibrary)),
                { dispatchSearchResponse(it, currentTimeMillis) }, {
                    val msg = exceptionHandler.getErrorMessage(it)

                    SearchLogger.log(TAG, "筛选文档 keyword=$keyword,start=$start 出错了", it)

                    resultLiveData.postValue(SearchResult.Failure(msg
                            ?: "", keywordLiveData.value ?: "", loadedCount > pageSize))
                })
        SearchTrackManager.startNetworkRequest(keywordLiveData.value ?: "", keyword, start, ItemType.DOCUMENT, false, spaceId)
    }

    /**
     * 分发网络事件回调
     */
    @SuppressLint("CheckResult")
    private fun dispatchSearchResponse(queryResponse: DocumentResponse, requestTime: Long) {
        if (queryResponse.isSuccess) {
            // An empty document posts Loading and does not advance start, which is why the log
            // shows start - 1.
            if (queryResponse.document!!.isEmpty) {

                SearchLogger.log("TAG", "搜索文档成功  列表为空  keyword=$keyword  spaceId=$spaceId start=${start - 1}")

                resultLiveData.postValue(SearchResult.Loading(keywordLiveData.value ?: "", loadedCount > pageSize))
            } else {
                //更新正在请求的索引
                this.start = this.start + 1
                // totalCount is replaced on every page, while loadedCount accumulates.
                this.totalCount = queryResponse.document!!.totalRow
                this.loadedCount += queryResponse.document!!.size

                // start has just been incremented; with start 1 and pageSize 20, 1 / 20 + 1 gives
                // page 1 by integer division.
                val startCount = start / pageSize + 1
                val duration = System.currentTimeMillis() - requestTime
                SearchTrackManager.startNetworkResponse(keywordLiveData.value, startCount, mDocumentSearchRespository.getFileIds(queryResponse.document?.items), duration, ItemType.DOCUMENT, false, spaceId, mDocumentSearchRespository.getDocTypes(queryResponse.document?.items), keyword)

                SearchLogger.log("TAG", "搜索文档成功 keyword=$keyword  spaceId=$spaceId start=${start - 1}")
                // The last flag marks the end of the results, e.g. 40 loaded of 40 total.
                resultLiveData.postValue(SearchResult.Success(queryResponse.document!!.items, keywordLiveData.value
                        ?: "", loadedCount > pageSize, loadedCount >= totalCount))


                val aggregations = queryResponse.document?.bo?.aggregations
                if ((aggregations?.size ?: 0) > 0) {
                    SearchLogger.log("TAG", "搜索文档成功 filters")
                    // Buckets load only while no filter library is active, so the filter options
                    // keep reflecting unfiltered results instead of narrowing after a filter is
                    // applied.
                    if (mFilterLibrary == null) {
                        mFilterExsistLiveData.postValue((!queryResponse.document?.bo?.aggregations.isNullOrEmpty()))
                        loadFilterBuckets(queryResponse.document?.bo?.aggregations)
                    }
                }
            }
        } else {
            // Both the code and the message fall back to "" when the document is null.
            SearchLogger.log("TAG", "搜索文档失败 keyword= $keyword  start=$start code=${queryResponse.document?.code
                    ?: ""}")
            resultLiveData.postValue(SearchResult.Failure(queryResponse.document?.errorMsg
                    ?: "", keywordLiveData.value ?: "", loadedCount > pageSize))
        }
    }

    private fun loadFilterBuckets(libraries: List<SourceLibraryInfo>?) {
        // A non-null handle means a previous job is still pending; it is cancelled and the filters
        // are reset to the keyword before the new job starts.
        if (null != mSearchDisposable) {
            if (!mSearchDisposable!!.isDisposed) {
                mSearchDisposable!!.dispose()
            }

            val filters = DocumentFilters()
            filters.query = keyword
            DocumentFilterHolder.filters = filters
            mFiltersLiveData.postValue(filters)
        }

        // The Single is built on the io scheduler and delivered on the main thread.
        mSearchDisposable = Single.create<DocumentFilters> { emitter ->
            if (libraries == null) {
                return@create
            }

            val owners = mutableListOf<FilterBucket>()
            val sources = mutableListOf<FilterBucket>()
            val fileTypes = mutableListOf<FilterBucket>()
            val docTypes = mutableListOf<FilterBucket>()
            val sizes = mutableListOf<FilterBucket>()

            // Each library goes into at most one list, chosen by the first matching check.
            // Libraries that match no check are dropped, and null buckets add nothing.
            libraries.forEach {
                when {
                    it.isCenterLibaray() ->
                        it.buckets?.apply {
                            sources.addAll(this)
                        }
                    it.isOwer() ->
                        it.buckets?.apply {
                            owners.addAll(this)
                        }
                    it.isTsmLibaray() ->
                        it.buckets?.apply {
                            fileTypes.addAll(this)
                        }
                    it.isUdmLibaray() ->
                        it.buckets?.apply {
                            docTypes.addAll(this)
                        }
                    it.isPal() ->
                        it.buckets?.apply {
                            sizes.addAll(this)
                        }
                }
            }

            // The five bucket lists fill tags, categories, dates, authors and sizes, beside the
            // current keyword.
            val filters = DocumentFilters()
            filters.query = keyword
            filters.tags = owners
            filters.categories = sources
            filters.dates = fileTypes
            filters.authors = docTypes
            filters.sizes = sizes
            emitter.onSuccess(filters)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // The LiveData and the holder both get the new filters. Clearing the handle means the
            // next call will not reset them first.
            mFiltersLiveData.postValue(it)
            DocumentFilterHolder.filters = it

            mSearchDisposable = null
        }, {
            // On error only the handle is cleared, and the previous filters stay as they are.
            mSearchDisposable = null
        })
    }

    override fun loadMore(index: Int) {
        // The requested page index is stored, then startRequest runs; it takes the filter path if
        // a library is active.
        this.start = index

        SearchLogger.log(TAG, "startLoadMore  start=$start mKeyword=$keyword")
        startRequest()
    }

    override fun onCleared() {
        super.onCleared()
        // Any pending bucket job is disposed, and the shared holder is emptied so it keeps no
        // selections from this screen.
        mSearchDisposable?.dispose()
        mSearchDisposable = null

        DocumentFilterHolder.filters = null
    }

}
