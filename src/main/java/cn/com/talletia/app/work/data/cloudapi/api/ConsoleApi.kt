/*
 * Declares the Retrofit calls for the workbench red-dot counts. Both take the full address through
 * @Url, because the address they need is built at runtime and cannot be a constant in an
 * annotation.
 */
package cn.com.talletia.app.work.data.cloudapi.api

import cn.com.talletia.app.work.domain.model.AppTodoCountInfo
import cn.com.talletia.app.work.domain.model.VersionReqParam
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 工作台红点信息提醒相关接口
 */
interface ConsoleApi {

    /**
     * 红点信息获取
     */
    @GET
    fun getAllAppTodoCounts(
        @Url url: String?, @Query("accountId") accountId: String?,
        @Query("env", encoded = true) env: String?,
        @Query("sdkVersion") sdkVersion: Int,
        @Query("terminalType") terminalType: String?,
    ): Single<BaseResponse<AppTodoCountInfo>>

    /**
     * This is the POST variant of the count request. It sends a VersionReqParam body to the given
     * URL and yields the same AppTodoCountInfo type as the GET call.
     */
    @POST
    fun getSuperscript(@Url url: String?, @Body param: VersionReqParam): Single<BaseResponse<AppTodoCountInfo>>
}
