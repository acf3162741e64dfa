/*
 * Builds remote content searches through the inherited API service in three variants that differ
 * in filters and aggregation mode, all in lite mode. The list helpers turn results into parallel
 * id and source lists.
 */
package cn.com.talletia.app.ztesearch.source.search

import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.source.http.base.Filters
import cn.com.talletia.app.ztesearch.source.http.base.QueryParams
import cn.com.talletia.app.ztesearch.source.http.base.SearchRequest
import cn.com.talletia.app.ztesearch.source.http.request.ContentSearchRequest
import cn.com.talletia.app.ztesearch.source.http.response.ContentResponse
import io.reactivex.Single

class ContentSearchSource : BaseSearchSource() {

    fun searchContents(
        keywords: String,
        from: Int,
        limit: Int,
        extras: String?,
        transId: String
    ): Single<ContentResponse> {
        val filters = Filters(dataSouce = "content")
        val queryParams = QueryParams(start = from, count = limit, filters = listOf(filters))
        // Aggregation is requested only on a first page whose size is not 3. From 0 with limit 20
        // gives 1, from 0 with limit 3 gives 0, and from 20 gives 0.
        queryParams.aggMode =
            if (from == 0 && limit != 3) "1" else "0"
        queryParams.liteMode = 1
        val biz = ContentSearchRequest(queryParams = queryParams, trackId = extras)
        val request =
            SearchRequest(apps = biz, keyword = keywords, trackId = extras, transId = transId)
        return apiService.searchContents(request)
    }

    fun searchContentsWithFilters(
        keywords: String,
        from: Int,
        limit: Int,
        extras: String?,
        transId: String,
        filters: List<Any>
    ): Single<ContentResponse> {
        // Caller filters are sent as given, and no aggregation mode is set.
        val queryParams = QueryParams(start = from, count = limit, filters = filters)
        queryParams.liteMode = 1
        val biz = ContentSearchRequest(queryParams = queryParams, trackId = extras)
        val request =
            SearchRequest(apps = biz, keyword = keywords, trackId = extras, transId = transId)
        return apiService.searchContents(request)
    }

    fun searchContentsWithAgg(
        keywords: String,
        from: Int,
        limit: Int,
        extras: String?,
        transId: String,
        filters: List<Any>
    ): Single<ContentResponse> {
        val queryParams = QueryParams(start = from, count = limit, filters = filters)
        queryParams.liteMode = 1
        // Here any first page asks for aggregation whatever its size, while later pages keep the
        // default mode.
        if (from == 0) {
            queryParams.aggMode = "1"
        }
        val biz = ContentSearchRequest(queryParams = queryParams, trackId = extras)
        val request =
            SearchRequest(apps = biz, keyword = keywords, trackId = extras, transId = transId)
        return apiService.searchContents(request)
    }

    fun toContentIds(list: List<ContentInfo>?): MutableList<String> {
        val ids = mutableListOf<String>()
        list?.forEach {
            // A missing content id becomes an empty string instead of being skipped, so ids and
            // sources stay aligned by index.
            ids.add(it.contentId ?: "")
        }
        return ids
    }

    fun toContentSources(list: List<ContentInfo>?): MutableList<String> {
        val ids = mutableListOf<String>()
        list?.forEach {
            // Missing sources also become empty strings, giving one entry per item.
            ids.add(it.source ?: "")
        }
        return ids
    }

}
