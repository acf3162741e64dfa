/*
 * Declares two Retrofit GET endpoints that return RxJava Single values. One lists domain info, and
 * the other asks the server to build a transit URL. Callers must pass empNo, lang, token and url,
 * and every other query parameter has a default.
 */
package com.talletia.ztetransiturl.api

import cn.com.talletia.router.urltransit.data.BaseListResponse
import cn.com.talletia.router.urltransit.data.OtherDomainInfo
import com.talletia.ztetransiturl.bean.GetTransitUrlResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface TransitUrlApi
{
    @GET("zte-km-icenter-urltranslate/listTranslateDomain")
    fun listTranslateDomains(): Single<BaseListResponse<OtherDomainInfo>>

    // Retrofit leaves out a query parameter whose value is null, so a null empNo or token is
    // simply not sent.
    @GET("zte-km-icenter-urltranslate/geturl")
    fun getTransitUrl(
        @Query("client") client: String = "1",
        @Query("empNo") empNo: String?,
        @Query("from") from: String = "iCenter",
        @Query("installed") installed: String = "com.talletia.aeow",
        @Query("lang") lang: String,
        @Query("serviceName") serviceName: String = "iCenter",
        @Query("token") token: String?,
        @Query("url") url: String,
        @Query("urlscheme") urlscheme: String = "icenter",
        @Query("version") version: String = "1.17"
    ): Single<GetTransitUrlResponse>
}
