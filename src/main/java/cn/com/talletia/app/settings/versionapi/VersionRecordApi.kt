/*
 * Retrofit endpoints for the version record list and for a single record's detail. Both are sent
 * as POST, and each emits one BaseResponse through a Single.
 */
package cn.com.talletia.app.settings.versionapi

import cn.com.talletia.app.settings.netentity.GetVersionRecordListResponse
import cn.com.talletia.app.settings.netentity.VersionRecordInfo
import cn.com.talletia.app.settings.request.GetVersionRecordListRequest
import cn.com.talletia.framework.base.response.BaseResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The detail call substitutes versionId into the path, which Retrofit URL-encodes; the list call
 * sends its request object as the body.
 */
interface VersionRecordApi {

    /**
     * 获取版本修订记录列表
     */
    @POST(value = "zte-km-icenter-management/terminal/version/getList")
    fun getVersionRecordList(@Body versionRecordRequest: GetVersionRecordListRequest?): Single<BaseResponse<GetVersionRecordListResponse>>


    /**
     * 获取版本修订记录详情
     */
    @POST("zte-km-icenter-management/terminal/version/{versionId}")
    fun getVersionRecordDetail(@Path("versionId") versionId: String): Single<BaseResponse<VersionRecordInfo>>



}
