/*
 * Runs one search inside a space across three kinds of result (contacts, pages and documents) and
 * reports each outcome through searchState. Assigning mKeywords drives everything: when the text
 * changes it drops the shared SortedSearchItems, and for non-empty text it issues fresh
 * per-category ids, creates a new SortedSearchItems and calls search(). search() then starts the
 * three requests with one shared trackId. Each reply posts its own Success, Loading or Failure in
 * whatever order it arrives, and a non-empty reply is dropped if the container it started with has
 * since been replaced.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.bean.SortedSearchItems
import cn.com.talletia.app.ztesearch.source.http.base.Filters
import cn.com.talletia.app.ztesearch.source.http.request.ElectionSetContactTopReq
import cn.com.talletia.app.ztesearch.source.search.ContactSearchSource
import cn.com.talletia.app.ztesearch.source.search.ContactTopRepository
import cn.com.talletia.app.ztesearch.source.search.ContentSearchSource
import cn.com.talletia.app.ztesearch.source.search.DefaultSearchSource2
import cn.com.talletia.app.ztesearch.source.search.DocumentSearchSource
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.app.ztesearch.utils.exception.ErrorMessageMapper
import cn.com.talletia.app.ztesearch.utils.setOrPost
import java.util.UUID
import kotlin.properties.Delegates

/**
 * The repository defaults to a new DefaultSearchSource2 handed to the base class, while the three
 * category searches go through their own source objects below.
 */
class GlobalSearchSpaceViewModel(repository: DefaultSearchSource2 = DefaultSearchSource2()) : BaseSearchViewModel<DefaultSearchSource2>(repository) {
    private val contactSource = ContactSearchSource()
    private val documentSource = DocumentSearchSource()
    private val contentSource = ContentSearchSource()
    private val exceptionMapper = ErrorMessageMapper()
    /**
     * Gets one update per finished category request, so a single query can emit up to three
     * values. Each value carries that category's id string from contactKeyword, contentKeyword or
     * documentKeyword.
     */
    val searchState = MutableLiveData<SearchResult>()
    /**
     * These three each hold a random UUID string that is replaced on every non-empty keyword
     * change. It is passed to the source call and copied into that category's SearchResult and
     * tracking events. Readers use ?: "" because the value is null until the first query.
     */
    val contactKeyword = MutableLiveData<String>()
    val documentKeyword = MutableLiveData<String>()
    val contentKeyword = MutableLiveData<String>()
    /**
     * Mirrors mKeywords and is posted on every assignment, even when the text is unchanged.
     */
    val keyword = MutableLiveData<String>()
    /**
     * Read by all three requests, so it must be set before mKeywords is assigned. Null becomes ""
     * for the contact and document calls, while the page filter and the tracking calls receive it
     * as is.
     */
    var spaceId: String? = ""
    /** Log tag: the model's class name. */
    val TAG: String = getSimpleName()
    /**
     * Used only by setContactTop.
     */
    private val electionRepository = ContactTopRepository()
    private val handler = Handler()

    /**
     * Clearing the container makes replies that are still in flight fail the !== check in the
     * perform methods. The mKeywords observer calls this before it creates the next container.
     */
    fun reset() {
        searchResult = null
    }


    /**
     * 同时搜联系人、页面和文档
     */
    fun search() {
        // One id is shared by all three requests of this query. search() does not create a
        // container itself, so a direct call fills whatever searchResult currently holds.
        val trackId = StringUtils2.generateId()
        performContact(trackId)
        performContent(trackId)
        performDocument(trackId)
    }

    /**
     * 空间页面搜联系人
     */
    private fun performContact(trackId: String) {
        // The container is captured before the request. If mKeywords changes meanwhile, the
        // observer swaps searchResult for a new instance (or null), and the !== check below then
        // discards this reply.
        val requestResult = searchResult
        SearchTrackManager.startNetworkRequest(
            contactKeyword.value ?: "",
            mKeywords,
            0,
            ItemType.CONTACT,
            true,
            spaceId
        )
        // This is the start point for spendTime, which is reported only for non-empty successful
        // replies.
        val currentTimeMillis = System.currentTimeMillis()
        // Passes 0 and 3, which match the start 0 logged above and the totalRow > 3 test below.
        subscribe(contactSource.searchContactsInSpace(
            mKeywords,
            0, 3,
            contactKeyword.value,
            trackId,
            spaceId ?: ""
        ), { contactResponse ->
            println("performContact--->${contactResponse.isSuccess}")
            if (contactResponse.isSuccess) {
                // On success, contact is asserted non-null. An empty result posts Loading and
                // leaves searchResult.contacts unchanged.
                if (!contactResponse.contact!!.isEmpty) {
                    if (requestResult !== searchResult) return@subscribe
                    searchResult?.contacts = contactResponse.contact?.bo

                    // Posts the whole shared container, so a contact Success also carries any
                    // pages or documents already stored. The last flag is true when totalRow
                    // exceeds 3: for example, totalRow 5 gives true and totalRow 3 gives false.
                    searchState.setOrPost(
                        SearchResult.Success(
                            searchResult,
                            contactKeyword.value ?: "",
                            false,
                            contactResponse.contact!!.totalRow > 3
                        )
                    )
                    val spendTime = System.currentTimeMillis() - currentTimeMillis
                    SearchTrackManager.startNetworkResponse(
                        contactKeyword.value ?: "",
                        0,
                        contactSource.toEmployeeIds(contactResponse.contact?.items),
                        spendTime,
                        ItemType.CONTACT,
                        true,
                        spaceId,
                        contactSource.toContactSources(
                            contactResponse.contact?.items
                        ),
                        mKeywords
                    )
                } else{
                    searchState.setOrPost(
                        SearchResult.Loading(
                            contactKeyword.value ?: "",
                            false
                        )
                    )
                }
            } else {
                println("performContact errorMsg--->${contactResponse.contact?.errorMsg}")
                // A reply that is not a success becomes Failure with the server's errorMsg, or ""
                // when that is null.
                searchState.setOrPost(
                    SearchResult.Failure(
                        contactResponse.contact?.errorMsg
                            ?: "",
                        contactKeyword.value ?: "",
                        false
                    )
                )
            }
        }, {
            // The error callback logs the throwable and posts Failure with the mapped message,
            // falling back to "".
            SearchLogger.log(TAG, "空间搜联系人 spaceId=$spaceId keyword=${mKeywords},start=0 出错了", it)
            searchState.setOrPost(
                SearchResult.Failure(
                    exceptionMapper.getErrorMessage(it) ?: "",
                    contactKeyword.value ?: "",
                    false
                )
            )
        })
    }

    /**
     * 空间页面搜文档
     */
    private fun performDocument(trackId: String) {
        // The same identity capture as in performContact guards the document reply.
        val requestResult = searchResult
        val currentTimeMillis = System.currentTimeMillis()
        SearchTrackManager.startNetworkRequest(
            documentKeyword.value ?: "",
            mKeywords,
            0,
            ItemType.DOCUMENT,
            true,
            spaceId
        )
        subscribe(documentSource.searchDocumentsInSpace(
            mKeywords,
            0, 3,
            documentKeyword.value, trackId,
            spaceId ?: ""
        ), { documentResponse ->
            println("performDocument--->${documentResponse.isSuccess}")
            if (documentResponse.isSuccess) {
                if (!documentResponse.document!!.isEmpty) {
                    // A stale document reply is dropped before it writes into the new container.
                    if (requestResult !== searchResult) return@subscribe
                    searchResult?.documents = documentResponse.document?.bo
                    val spendTime = System.currentTimeMillis() - currentTimeMillis
                    SearchTrackManager.startNetworkResponse(
                        documentKeyword.value ?: "",
                        0,
                        documentSource.getFileIds(documentResponse.document?.items),
                        spendTime,
                        ItemType.DOCUMENT,
                        true,
                        spaceId,
                        documentSource.getDocTypes(documentResponse.document?.items),
                        mKeywords)
                    // The document Success is posted after tracking, and its flag again compares
                    // totalRow with 3.
                    searchState.setOrPost(
                        SearchResult.Success(searchResult,
                            documentKeyword.value ?: "",
                            false, documentResponse.document!!.totalRow > 3))
                } else {
                    // An empty document result posts Loading and leaves searchResult.documents
                    // unchanged.
                    searchState.setOrPost(
                        SearchResult.Loading(
                            documentKeyword.value ?: "",
                            false
                        )
                    )
                }
            } else {
                println("performDocument--->${documentResponse.document?.errorMsg}")
                searchState.setOrPost(
                    SearchResult.Failure(
                        documentResponse.document?.errorMsg
                            ?: "",
                        documentKeyword.value ?: "",
                        false
                    )
                )
            }
        }, {
            // Request errors become a document Failure with the mapped message.
            SearchLogger.log(TAG, "空间搜文档 spaceId=$spaceId  keyword=${mKeywords},start=0 出错了", it)
            searchState.setOrPost(
                SearchResult.Failure(
                    exceptionMapper.getErrorMessage(it) ?: "",
                    documentKeyword.value ?: "",
                    false
                )
            )
        })
    }

    /**
     * 空间页面搜页面
     */
    private fun performContent(trackId: String) {
        val requestResult = searchResult
        // Unlike contacts and documents, pages are narrowed by a filter that names the content
        // data source and the space.
        val filters =
            listOf(Filters(dataSouce = "content", spaceId = spaceId))
        val currentTimeMillis = System.currentTimeMillis()
        SearchTrackManager.startNetworkRequest(
            contentKeyword.value ?: "",
            mKeywords,
            0,
            ItemType.CONTENT,
            true,
            spaceId
        )
        subscribe(contentSource.searchContentsWithFilters(
            mKeywords,
            0, 3,
            contentKeyword.value, trackId,
            filters
        ), { contentResponse ->
            println("performContent--->${contentResponse.isSuccess}")
            if (contentResponse.isSuccess) {
                if (!contentResponse.webPage!!.isEmpty) {
                    // A stale page reply is dropped before it can overwrite contents in a newer
                    // query's container.
                    if (requestResult !== searchResult) return@subscribe
                    searchResult?.contents = contentResponse.webPage?.bo

                    // Posts the shared container with contents filled in; the flag is true only
                    // when totalRow is greater than 3.
                    searchState.setOrPost(
                        SearchResult.Success(
                            searchResult,
                            contentKeyword.value ?: "",
                            false,
                            contentResponse.webPage!!.totalRow > 3
                        )
                    )

                    val spendTime = System.currentTimeMillis() - currentTimeMillis
                    SearchTrackManager.startNetworkResponse(
                        contentKeyword.value ?: "",
                        0,
                        contentSource.toContentIds(contentResponse.webPage?.items),
                        spendTime,
                        ItemType.CONTENT,
                        true,
                        spaceId,
                        contentSource.toContentSources(
                            contentResponse.webPage?.items
                        ),
                        mKeywords
                    )
                } else {
                    // An empty page result posts Loading and leaves searchResult.contents
                    // unchanged.
                    searchState.setOrPost(
                        SearchResult.Loading(
                            contentKeyword.value ?: "",
                            false
                        )
                    )
                }
            } else {
                println("performContent--->${contentResponse.webPage?.errorMsg}")
                searchState.setOrPost(
                    SearchResult.Failure(
                        contentResponse.webPage?.errorMsg
                            ?: "",
                        contentKeyword.value ?: "",
                        false
                    )
                )
            }
        }, {
            // Request errors become a page Failure with the mapped message.
            SearchLogger.log(TAG, "空间搜页面 spaceId=$spaceId  keyword=${mKeywords},start=0 出错了", it)
            searchState.setOrPost(
                SearchResult.Failure(
                    exceptionMapper.getErrorMessage(it) ?: "",
                    contentKeyword.value ?: "",
                    false
                )
            )
        })
    }

    /**
     * The per-query container that the three replies write into. It is null between queries, after
     * an empty keyword and after onCleared. Its identity, not its content, marks which query is
     * current.
     */
    var searchResult: SortedSearchItems? = null

    /**
     * Delegates.observable runs this after every assignment. The order matters: reset() first
     * invalidates replies in flight, then the ids and a new container must exist before search()
     * reads them. For example, assigning "a" and then "a" again posts keyword twice but searches
     * once, and assigning "" after "a" clears the container and starts nothing.
     */
    var mKeywords: String by Delegates.observable("") { _, oldValue, newV ->
        keyword.postValue(newV)
        if (oldValue != newV) {
            reset()
            if (!TextUtils.isEmpty(newV)) {
                contactKeyword.value = UUID.randomUUID().toString()
                documentKeyword.value = UUID.randomUUID().toString()
                contentKeyword.value = UUID.randomUUID().toString()
                searchResult = SortedSearchItems()
                search()
            }
        }
    }


    /**
     * Sends the current user id with a one-element list holding employeeShortId to the repository.
     */
    fun setContactTop(employeeShortId: String) {
        val currentUserId = AccountApiUtils.getServer().getCurrentUserId()
        val setContactTopReq = ElectionSetContactTopReq(currentUserId, listOf(employeeShortId))
        electionRepository.setContactTop(setContactTopReq)

    }

    override fun onCleared() {
        super.onCleared()
        // Nulling the container makes any non-empty reply that arrives after clearing fail the
        // identity check.
        searchResult = null
        handler.removeCallbacks(null)
    }
}
