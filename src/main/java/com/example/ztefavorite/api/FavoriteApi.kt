/*
 * Declares Retrofit POST calls that fetch a page of favorites and delete one favorite, each
 * delivering a single BaseResponse through an RxJava Single.
 */
package com.example.ztefavorite.api

import cn.com.talletia.framework.base.response.BaseResponse
import com.example.ztefavorite.bean.FavoritePage
import com.example.ztefavorite.data.remote.RequestFavoriteData
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface FavoriteApi {

    @POST("zte-km-icenter-console/favorite/queryFavoriteList")
    fun queryFavoriteList(@Body request: RequestFavoriteData?): Single<BaseResponse<FavoritePage>>

    /**
     * The id is placed into the URL path, so this call sends no request body.
     */
    @POST("zte-km-icenter-console/favorite/delete/{id}")
    fun deleteFavorite(@Path("id") id: String): Single<BaseResponse<Boolean>>
}
