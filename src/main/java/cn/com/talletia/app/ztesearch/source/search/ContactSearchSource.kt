/*
 * Builds contact searches either from the local contact database or as remote requests through the
 * inherited API service, optionally limited to one space. The two list helpers turn result
 * contacts into parallel lists of ids and source labels.
 */
package cn.com.talletia.app.ztesearch.source.search

import android.annotation.SuppressLint
import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.db.ContactDbUtils
import cn.com.talletia.app.ztesearch.source.http.base.BaseBoResonse
import cn.com.talletia.app.ztesearch.source.http.base.BaseTypeResponse
import cn.com.talletia.app.ztesearch.source.http.base.Filters
import cn.com.talletia.app.ztesearch.source.http.base.QueryParams
import cn.com.talletia.app.ztesearch.source.http.base.ResponseCode
import cn.com.talletia.app.ztesearch.source.http.base.SearchRequest
import cn.com.talletia.app.ztesearch.source.http.request.ContactSearchRequest
import cn.com.talletia.app.ztesearch.source.http.response.ContactResponse
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import io.reactivex.Single

class ContactSearchSource : BaseSearchSource() {

    /**
     * Runs the database query only when subscribed. An empty or null result ends in an error named
     * no result instead of an empty reply, so subscribers must handle that error.
     */
    @SuppressLint("CheckResult")
    fun searchLocalContacts(keywords: String, limit: Int): Single<ContactResponse> {
        return Single.create { emitter ->
            val searchLocalContacts = ContactDbUtils.searchContacts(keywords, limit)
            if (searchLocalContacts.isNullOrEmpty()) {
                emitter.onError(Throwable("no result"))
                return@create
            }
            val contactResponse =
                ContactResponse(
                    contact = BaseTypeResponse(
                        bo = BaseBoResonse(
                            null,
                            searchLocalContacts,
                            totalRow = searchLocalContacts.size
                        ),
                        code = ResponseCode().apply {
                            // The reply is shaped like a remote one, with code 0000, a totalRow
                            // equal to the local hit count, and isFromLocal marking its origin.
                            code = "0000"
                        })
                )
            contactResponse.isFromLocal = true
            SearchLogger.log(
                tag,
                "getFromLocal  params=$keywords   limit=$limit size=${searchLocalContacts.size}"
            )
            emitter.onSuccess(contactResponse)
        }
    }

    fun searchContacts(
        keywords: String,
        from: Int,
        limit: Int,
        extras: String?,
        transId: String
    ): Single<ContactResponse> {
        // from is the start offset and limit is the page size. No filters are sent, so the search
        // is not limited to a space.
        val queryParams = QueryParams<Filters>(start = from, count = limit, filters = null)
        val biz = ContactSearchRequest(queryParams = queryParams, trackId = extras)
        val request =
            SearchRequest(apps = biz, keyword = keywords, trackId = extras, transId = transId)
        return apiService.searchContacts(request)
    }

    fun searchContactsInSpace(
        keywords: String,
        from: Int,
        limit: Int,
        extras: String?,
        transId: String,
        spaceId: String
    ): Single<ContactResponse> {
        // A single filter carrying the space id limits results to that space.
        val filters = Filters(spaceId = spaceId)
        val queryParams = QueryParams(start = from, count = limit, filters = listOf(filters))
        val biz = ContactSearchRequest(queryParams = queryParams, trackId = extras)
        val request = SearchRequest(
            apps = biz,
            keyword = keywords,
            trackId = extras,
            transId = transId
        )
        return apiService.searchContacts(request)
    }

    /**
     * Returns one short employee id per contact, in list order. A null list gives an empty list.
     */
    fun toEmployeeIds(list: List<ContactInfo>?): MutableList<String> {
        val ids = mutableListOf<String>()
        list?.forEach {
            ids.add(it.employeeShortId)
        }
        return ids
    }

    /**
     * Emits the label contact once per item so the list lines up by index with toEmployeeIds. For
     * example, three contacts give three contact entries.
     */
    fun toContactSources(list: List<ContactInfo>?): MutableList<String> {
        val ids = mutableListOf<String>()
        list?.forEach {
            ids.add("contact")
        }
        return ids
    }
}
