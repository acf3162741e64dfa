/*
 * Retrofit declaration of the getConfig GET request, which sends accountId and terminalType
 * (default 1) and returns a Single of a response wrapping the config list.
 */
package cn.com.talletia.app.api

import cn.com.talletia.app.AppConfig
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Des: 应用配置信息 APi
 *
 */
internal interface AppConfigApi {

    /** 获取应用配置信息列表 **/
    @GET("getConfig")
    fun getConfig(@Query("accountId") id: String, @Query("terminalType") terminalType: String = "1"): Single<BaseResponse<MutableList<AppConfig>>>

    companion object

}
