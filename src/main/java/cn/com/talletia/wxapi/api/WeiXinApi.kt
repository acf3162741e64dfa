package cn.com.talletia.wxapi.api

import cn.com.talletia.wxapi.model.WXTicket
import cn.com.talletia.wxapi.model.WXToken
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 微信 access_token 与 ticket 接口
 */

interface WeiXinApi {
    /**
     * 微信获取token
     */
    @GET("cgi-bin/token")
    suspend fun requestToken(
        @Query("grant_type") type:String,
        @Query("appid") appId:String,
        @Query("secret") secret:String
    ): WXToken?

    /**
     * 微信获取 ticket
     */
    @GET("cgi-bin/ticket/getticket")
    suspend fun requestTicket(
        @Query("access_token") token: String,
        @Query("type") type: String
    ): WXTicket?



}
