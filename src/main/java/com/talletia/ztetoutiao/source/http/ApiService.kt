/*
 * Declares the feed endpoints as a Retrofit interface: one GET for channels and POSTs whose bodies
 * come from FeedSearchRequest. Each call returns an RxJava Single of AppResultData, so the request
 * runs on subscription.
 */
package com.talletia.ztetoutiao.source.http

import com.talletia.ztetoutiao.model.MenuInfo

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {
    /**
     * 获取云端频道列表
     */
    @GET("km-search-toutiaocontent/channel")
    fun getChannelList(): Single<AppResultData<List<MenuInfo>>>

    /**
     * 获取云端资讯列表
     */
    @POST("km-search-toutiaocontent/feed")
    fun getFeedListByType(@Body searchRequest: FeedSearchRequest): Single<AppResultData<SearchResultBean>>

    /**
     * 刷新获取更新的资讯列表
     */
    @POST("km-search-toutiaocontent/feed/refreshChannel")
    fun getChannelListByType(@Body searchRequest: FeedSearchRequest): Single<AppResultData<SearchResultBean>>

    /**
     * feedId fills the {feed_id} path segment; the reply payload is left untyped.
     */
    @POST("km-search-toutiaocontent/feed/read/{feed_id}")
    fun addNewsReadRecord(@Path("feed_id") feedId: String): Single<AppResultData<Any>>
}
