/*
 * Declares two Retrofit GET endpoints that return RxJava Singles: one fetches topic events for an
 * area and app version as a list response, and one calls a caller-supplied full URL and yields a
 * Boolean response.
 */
package com.talletia.app.android.event.http;

import cn.com.talletia.framework.base.response.BaseListResponse;
import cn.com.talletia.framework.base.response.BaseResponse;

import com.talletia.app.android.event.impl.EventInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface EventApi {
    // 查询事件
    @GET("activity/getAppTopics")
    io.reactivex.Single<BaseListResponse<EventInfo>> fetchTopics(@Query("topicArea") int topicArea, @Query("versionId") String versionId);

    // 按完整地址查询布尔结果
    @GET()
    io.reactivex.Single<BaseResponse<Boolean>> fetchFlag(@Url String action);
}
