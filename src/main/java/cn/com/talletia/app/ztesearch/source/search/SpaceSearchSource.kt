/*
 * Wraps the space-related server calls. searchSpaces goes through the inherited apiService, while
 * member counts, page counts and pin or unpin go through a SpaceApi built from the shared Retrofit
 * instance. Every network method returns a Single without subscribing to it. The two extract
 * methods turn a response's items into a list of id strings, the same type that getMemberCounts
 * and getPageCounts accept.
 */
package cn.com.talletia.app.ztesearch.source.search

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.source.SpaceApi
import cn.com.talletia.app.ztesearch.source.http.base.AppReturnData
import cn.com.talletia.app.ztesearch.source.http.base.BaseBoResonse
import cn.com.talletia.app.ztesearch.source.http.base.Filters
import cn.com.talletia.app.ztesearch.source.http.base.QueryParams
import cn.com.talletia.app.ztesearch.source.http.base.SearchRequest
import cn.com.talletia.app.ztesearch.source.http.request.SpaceRequest
import cn.com.talletia.app.ztesearch.source.http.request.SpaceSearchRequest
import cn.com.talletia.app.ztesearch.source.http.response.SpaceMemberCountResponse
import cn.com.talletia.app.ztesearch.source.http.response.SpacePageCountResponse
import cn.com.talletia.app.ztesearch.source.http.response.SpaceResponse
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils

import io.reactivex.Single

class SpaceSearchSource : BaseSearchSource() {

    /**
     * The `!!` throws at construction if getRetrofit returns null.
     */
    private val spaceApi: SpaceApi = HttpImageUtils.getRetrofit()!!.create(SpaceApi::class.java)

    /**
     * 执行新空间搜索请求
     *
     * @param keywords   搜索关键字
     * @param page       当前页码
     * @param searchType 搜索类型
     * @param sort       排序方式
     * @param transId    搜索事务ID
     */
    fun searchSpaces(
        keywords: String, page: Int, searchType: Int, sort: String?, transId: String
    ): Single<SpaceResponse> {
        // No filters are sent, and aggMode keeps its QueryParams default.
        val tempParams = QueryParams<Filters>(count = searchType, start = page, filters = null)
        // 构建请求参数
        val spaceRequest = SpaceSearchRequest(queryParams = tempParams, trackId = sort)
        // 搜索请求
        val searchRequest = SearchRequest(
            apps = spaceRequest, keyword = keywords, trackId = sort, transId = transId
        )
        // 执行空间搜索请求
        return apiService.searchSpaces(searchRequest)
    }

    /**
     * 获取指定空间列表中对应的成员个数
     *
     * @param spaceIds 新空间ID列表
     */
    fun getMemberCounts(spaceIds: List<String>): Single<SpaceMemberCountResponse> {
        return spaceApi.getSpaceMemberCount(spaceIds)
    }

    /**
     * 获取指定空间列表中对应的页面个数
     *
     * @param spaceIds 新空间ID列表
     */
    fun getPageCounts(spaceIds: List<String>): Single<SpacePageCountResponse> {
        return spaceApi.getSpacePageCount(spaceIds)
    }

    /**
     * 执行空间置顶请求
     *
     * @param spaceId 空间 ID
     * @param isTop   是否置/取顶（true：置顶、false：取顶）
     */
    fun fetchSpaceData(spaceId: String, isTop: Boolean): Single<AppReturnData> {
        // The user number is read on each call, so the request acts for whoever is logged in at
        // that moment. Both branches send the same SpaceRequest: true goes to setOnTop and false
        // goes to cancelOnTop.
        val userNo = AccountApiUtils.getCurrUserNo()
        val request = SpaceRequest(userNo, spaceId)
        return if (isTop) {
            spaceApi.setOnTop(request)
        } else {
            spaceApi.cancelOnTop(request)
        }
    }

    /**
     * 从响应对象中解析出空间 ID 列表
     *
     * @param resonse 响应对象
     */
    fun extractSpaceIds(resonse: BaseBoResonse<SpaceInfo>?): List<String> {
        val spaceIds = mutableListOf<String>()
        // A null response or null items gives an empty list. A null id becomes "", so there is one
        // entry per item, in order.
        resonse?.items?.forEach { spaceInfo ->
            spaceInfo.id.let { spaceId ->
                spaceIds.add(spaceId ?: "")
            }
        }
        return spaceIds
    }

    /**
     * 从响应对象中解析出空间 ID 列表
     *
     * @param resonse 响应对象
     */
    fun extractSpaceIdList(resonse: BaseBoResonse<SpaceInfo>?): List<String> {
        // This returns the same list as extractSpaceIds for the same response.
        val spaceList = mutableListOf<String>()
        resonse?.items?.forEach { spaceInfo ->
            spaceList.add(spaceInfo.id ?: "")
        }
        return spaceList
    }
}
