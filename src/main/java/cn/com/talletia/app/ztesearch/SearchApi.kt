/*
 * Retrofit contract for the search backend plus one contact pinning call. Five of the search
 * methods post the same SearchRequest type to the same path and differ only in the declared
 * response class. The request contents therefore decide what the server returns, while each method
 * decides how the reply is parsed. Pinning goes to a separate path and gets a generic typed
 * response. Each call yields one RxJava emission.
 */
package cn.com.talletia.app.ztesearch

import cn.com.talletia.app.ztesearch.source.http.base.BaseTypeResponse
import cn.com.talletia.app.ztesearch.source.http.base.SearchRequest
import cn.com.talletia.app.ztesearch.source.http.request.ElectionSetContactTopReq
import cn.com.talletia.app.ztesearch.source.http.response.ContactResponse
import cn.com.talletia.app.ztesearch.source.http.response.ContentResponse
import cn.com.talletia.app.ztesearch.source.http.response.DocumentResponse
import cn.com.talletia.app.ztesearch.source.http.response.ServiceResponse
import cn.com.talletia.app.ztesearch.source.http.response.SpaceResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Callers must pair each method with a request built for the matching result kind, or parsing
 * meets a reply of the wrong shape.
 */
interface SearchApi {

    /**
     * 搜索联系人
     */
    @POST("zte-km-icenter-search/search")
    fun searchContacts(@Body request: SearchRequest): Single<ContactResponse>

    /**
     * 设置联系人置顶
     */
    @POST("zte-km-icenter-addresearch/user/setContactsTop")
    fun setContactsTop(@Body req: ElectionSetContactTopReq): Single<BaseTypeResponse<String>>

    /**
     * 搜索空间
     */
    @POST("zte-km-icenter-search/search")
    fun searchSpaces(@Body request: SearchRequest): Single<SpaceResponse>

    /**
     * 搜索文件
     */
    @POST("zte-km-icenter-search/search")
    fun searchDocuments(@Body request: SearchRequest): Single<DocumentResponse>

    /**
     * 搜索内容
     */
    @POST("zte-km-icenter-search/search")
    fun searchContents(@Body request: SearchRequest): Single<ContentResponse>

    /**
     * 搜索服务/应用
     */
    @POST("zte-km-icenter-search/search")
    fun searchServices(@Body request: SearchRequest): Single<ServiceResponse>
}
