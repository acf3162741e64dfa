/*
 * Declares the Retrofit endpoints for the discover feed; each call returns an RxJava Single that
 * emits one parsed response or an error, with paths resolved against the Retrofit base URL.
 */
package com.talletia.ztebigzee.source

import cn.com.talletia.framework.base.response.AppReturnData

import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.source.http.request.DiscoverRequestParams
import com.talletia.ztebigzee.source.http.response.DiscoverContentResponse
import com.talletia.ztebigzee.source.http.response.DiscoverMenuResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DiscoverApi {
    @GET("category")
    fun getMenus(): Single<DiscoverMenuResponse>


    @POST("recommend")
    fun loadRecommend(@Body params: DiscoverRequestParams): Single<DiscoverContentResponse>


    @GET("category/favor")
     fun getFavorMenus(@Query("version") version: String): Single<DiscoverMenuResponse>

    /**
     * Shares the category/favor path with the GET above; here the menu list is sent as the request
     * body.
     */
    @POST("category/favor")
     fun saveFavorMenus(@Body list: List<DiscoverMenu>?): Single<AppReturnData>

}
