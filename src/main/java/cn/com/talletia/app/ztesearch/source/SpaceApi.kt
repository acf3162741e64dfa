/*
 * Declares the Retrofit endpoints for space operations: pinning and unpinning a space, and batch
 * lookups of member and document counts by space id. Each call POSTs its argument as the JSON body
 * and returns an RxJava Single that emits the parsed reply once.
 */
package cn.com.talletia.app.ztesearch.source

import cn.com.talletia.app.ztesearch.source.http.base.AppReturnData
import cn.com.talletia.app.ztesearch.source.http.request.SpaceRequest
import cn.com.talletia.app.ztesearch.source.http.response.SpaceMemberCountResponse
import cn.com.talletia.app.ztesearch.source.http.response.SpacePageCountResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The two batch methods send the id list itself as a JSON array body.
 */
interface SpaceApi {

    /**
     * 置顶空间
     */
    @POST("zte-km-icenter-space/spacemember/onTop")
    fun setOnTop(@Body request: SpaceRequest): Single<AppReturnData>

    /**
     * 取消置顶空间
     */
    @POST("zte-km-icenter-space/spacemember/cancelOnTop")
    fun cancelOnTop(@Body request: SpaceRequest): Single<AppReturnData>

    /**
     * 批量查询空间成员数量
     */
    @POST("zte-km-icenter-spamember/spacemember/getSpaceMemberCount")
    fun getSpaceMemberCount(@Body ids: List<String>): Single<SpaceMemberCountResponse>

    /***
     * 批量查询空间文档数
     */
    @POST("zte-km-icenter-space/space/getSpacePageCount")
    fun getSpacePageCount(@Body ids: List<String>): Single<SpacePageCountResponse>


}
