/*
 * Builds document-search requests and sends them through the apiService inherited from
 * BaseSearchSource, returning the Single without subscribing to it. Each search method nests its
 * values the same way: a QueryParams (count, start, filters) goes inside a DocumentSearchRequest,
 * which goes inside a SearchRequest carrying keyword, trackId and transId. The methods differ only
 * in the filters they send and in whether aggMode is set. Two helpers turn a list of DocumentInfo
 * into parallel lists of ids and types.
 */
package cn.com.talletia.app.ztesearch.source.search

import android.text.TextUtils

import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.source.http.base.Filters
import cn.com.talletia.app.ztesearch.source.http.base.QueryParams
import cn.com.talletia.app.ztesearch.source.http.base.SearchRequest
import cn.com.talletia.app.ztesearch.source.http.request.DocumentFilterLibrary
import cn.com.talletia.app.ztesearch.source.http.request.DocumentSearchRequest
import cn.com.talletia.app.ztesearch.source.http.response.DocumentResponse

import io.reactivex.Single

class DocumentSearchSource : BaseSearchSource() {

    /**
     * 执行文档搜索请求
     *
     * @param keywords   搜索关键词
     * @param page       当前页码
     * @param searchType 搜索类型
     * @param sort       排序方式
     * @param transId    搜索事务ID
     */
    fun searchDocuments(
        keywords: String, page: Int, searchType: Int, sort: String?, transId: String
    ): Single<DocumentResponse> {
        val filters = listOf(Filters(dataSouce = "1"))
        // searchType is sent as count and page as start, and the sort argument is sent as trackId
        // on both request layers.
        val tempParams = QueryParams(count = searchType, start = page, filters = filters)
        // aggMode is "1" only on page 0 when searchType is not 3. For example, page 0 with type 10
        // gives "1", page 0 with type 3 gives "0", and page 2 with any type gives "0".
        if (page != 0 || searchType == 3) {
             tempParams.aggMode = "0"
        } else {
            tempParams.aggMode = "1"
        }
        // 构建请求参数
        val documentRequest = DocumentSearchRequest(queryParams = tempParams, trackId = sort)
        // 搜索请求
        val searchRequest = SearchRequest(
            apps = documentRequest, keyword = keywords, trackId = sort, transId = transId
        )
        return apiService.searchDocuments(searchRequest)
    }

    /**
     * 执行空间内文档搜索请求
     *
     * @param keywords   搜索关键词
     * @param page       当前页码
     * @param searchType 搜索类型
     * @param sort       排序方式
     * @param transId    搜索事务ID
     * @param spaceId    所在空间ID
     */
    fun searchDocumentsInSpace(
        keywords: String, page: Int, searchType: Int, sort: String?, transId: String, spaceId: String
    ):
            Single<DocumentResponse> {
        // This is the same request as searchDocuments, but the filter also limits results to
        // spaceId and aggMode keeps the QueryParams default.
        val filters = listOf(Filters(dataSouce = "1", spaceId = spaceId))
        val tempParams = QueryParams(count = searchType, start = page, filters = filters)
        // 构建请求参数
        val documentRequest = DocumentSearchRequest(queryParams = tempParams, trackId = sort)
        // 搜索请求
        val searchRequest = SearchRequest(
            apps = documentRequest, keyword = keywords, trackId = sort, transId = transId
        )
        return apiService.searchDocuments(searchRequest)
    }


    /**
     * 执行文档搜索请求
     *
     * @param keywords   搜索关键词
     * @param page       当前页码
     * @param searchType 搜索类型
     * @param sort       排序方式
     * @param transId    搜索事务ID
     * @param filters    过滤器
     */
    fun searchDocumentsByFilters(
        keywords: String,
        page: Int,
        searchType: Int,
        sort: String?,
        transId: String,
        filters: List<DocumentFilterLibrary>
    ): Single<DocumentResponse> {
        // The caller's filters replace the fixed data-source filter, and aggMode keeps its
        // default.
        val tempParams = QueryParams(
            count = searchType,
            start = page,
            filters = filters
        )
        // 构建请求参数
        val documentRequest = DocumentSearchRequest(queryParams = tempParams, trackId = sort)
        // 搜索请求
        val searchRequest = SearchRequest(
            keyword = keywords,
            apps = documentRequest,
            trackId = sort,
            transId = transId
        )
        return apiService.searchDocuments(searchRequest)
    }

    /**
     * For each item this uses fileId, falls back to docId when fileId is null or empty, and uses
     * "" when both are missing. A null list gives an empty list, and the output keeps the input's
     * order and size.
     */
    fun getFileIds(list: List<DocumentInfo>?): List<String> {
        return list?.map {
            if (TextUtils.isEmpty(it.fileId)) {
                it.docId ?: ""
            } else {
                it.fileId ?: ""
            }
        } ?: emptyList()
    }

    /**
     * This gives one entry per document in input order, with "" for a null type, so its indexes
     * line up with getFileIds for the same list.
     */
    fun getDocTypes(list: List<DocumentInfo>?): List<String> {
         list?.let {
             val arrList = ArrayList<String>()
             it.forEach { doc ->
                 arrList.add(doc.type?:"")
             }
             return arrList
         }
         return emptyList()
    }

}
