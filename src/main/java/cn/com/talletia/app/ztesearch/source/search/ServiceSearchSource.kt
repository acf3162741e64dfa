/*
 * Builds a service-search request and returns the Single from apiService.searchServices without
 * subscribing to it. It first resolves the "/appMain/appMainService" route through ARouter, logs
 * which class came back along with a stack trace, and reads the app code from that object. The app
 * code, the device SDK level and a fixed rnVersion then go into QueryParams with no filters.
 */
package cn.com.talletia.app.ztesearch.source.search

import android.os.Build

import cn.com.talletia.app.AppMainInterface
import cn.com.talletia.app.ztesearch.source.http.base.Filters
import cn.com.talletia.app.ztesearch.source.http.base.QueryParams
import cn.com.talletia.app.ztesearch.source.http.base.SearchRequest
import cn.com.talletia.app.ztesearch.source.http.request.ServiceSearchRequest
import cn.com.talletia.app.ztesearch.source.http.response.ServiceResponse
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Single

class ServiceSearchSource : BaseSearchSource() {

    /**
     * 执行服务搜索请求
     *
     * @param keywords   搜索关键词
     * @param page       当前页码
     * @param searchType 搜索类型
     * @param sort       排序方式
     * @param transId    搜索事务ID
     */
    fun searchServices(
        keywords: String,
        page: Int,
        searchType: Int,
        sort: String?,
        transId: String
    ): Single<ServiceResponse> {
        // 通过路由获取主应用服务
        val routerService = ARouter.getInstance().build("/appMain/appMainService").navigation()
        // The log runs before the cast, so the lookup result, including null, is recorded even if
        // the cast then throws.
        Logger2.info(
            "Router",
            "[getRouterService]: /appMain/appMainService = " +
                    "${routerService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        // If the route resolves to null, or to an object that does not implement AppMainInterface,
        // this cast throws. The error then reaches the caller directly instead of arriving through
        // the returned Single.
        val appCode = (routerService as AppMainInterface).getAppCode()

        val tempParams = QueryParams<Filters>(
            count = searchType,
            sdkVersion = Build.VERSION.SDK_INT,
            rnVersion = "1.02",
            start = page,
            versionId = appCode,
            filters = null
        )
        // 构建请求参数
        val serviceRequest = ServiceSearchRequest(queryParams = tempParams, trackId = sort)
        // 搜索请求
        val searchRequest = SearchRequest(
            keyword = keywords,
            apps = serviceRequest,
            trackId = sort
            , transId = transId
        )
        // 执行搜索服务请求
        return apiService.searchServices(searchRequest)
    }
}
