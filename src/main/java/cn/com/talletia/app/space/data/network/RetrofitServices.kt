/*
 * Builds the Retrofit service interfaces for the space feature, all against ApiUrls.apiBaseUrl
 * with Gson conversion and RxJava2 call adapters. dataApi, baseApi and defaultApi are each created
 * on first access through lazy delegates and reused afterwards. createProgressApi instead builds a
 * fresh Retrofit and client on every call. Every client starts from the shared OkHttpConfig base
 * client, so all of them inherit its settings.
 */
@file:JvmName("RetrofitServices")

package cn.com.talletia.app.space.data.network

import cn.com.talletia.app.space.data.network.interceptor.PinpointTraceInterceptor
import cn.com.talletia.app.space.data.network.interceptor.ProgressInterceptor
import cn.com.talletia.app.space.utils.urls.ApiUrls
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache

import java.util.concurrent.TimeUnit

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/*
 * 网络服务
 */

private val dataServiceLazy = lazy {
    val baseUrl: String = ApiUrls.apiBaseUrl
    val converter = GsonConverterFactory.create()
    val adapterFactory = RxJava2CallAdapterFactory.create()
    // newBuilder keeps the base client's settings, connection pool and dispatcher, adding the
    // tracing interceptor only for this service's calls.
    val okHttpClient = OkHttpConfig.clientLazy.value
            .newBuilder()
            .addInterceptor(PinpointTraceInterceptor())
            .build()
    val builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(converter)
            .addCallAdapterFactory(adapterFactory)
    builder.client(okHttpClient)

    val retrofit = builder.build()
    retrofit.create(SpaceApi::class.java)
}

/**
 * Built the same way as dataServiceLazy but exposing ContentService, so it holds its own Retrofit
 * and OkHttpClient instances.
 */
private val baseServiceLazy = lazy {
    val baseUrl: String = ApiUrls.apiBaseUrl
    val converter = GsonConverterFactory.create()
    val adapterFactory = RxJava2CallAdapterFactory.create()

    //基于基础client添加拦截器
    val okHttpClient = OkHttpConfig.clientLazy.value
            .newBuilder()
            .addInterceptor(PinpointTraceInterceptor())
            .build()

    val builder = Retrofit.Builder()
            .baseUrl(baseUrl)

            .addConverterFactory(converter)
            .addCallAdapterFactory(adapterFactory)
    builder.client(okHttpClient)
    val retrofit = builder.build()

    retrofit.create(ContentService::class.java)
}

private val defaultServiceLazy = lazy {
    val baseUrl: String = ApiUrls.apiBaseUrl
    val converter = GsonConverterFactory.create()
    val adapterFactory = RxJava2CallAdapterFactory.create()
    // The base client is used unchanged here, so EditorService calls made through defaultApi carry
    // no PinpointTraceInterceptor.
    val okHttpClient = OkHttpConfig.clientLazy.value

    // The Retrofit comes from RetrofitCache.getOrCreate for this baseUrl, with the lambda
    // supplying how to build one.
    RetrofitCache.getOrCreate(baseUrl = baseUrl){
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converter)
                .addCallAdapterFactory(adapterFactory)
                .client(okHttpClient).build()
    }.create(EditorService::class.java)
}

/**
 * Kotlin's default lazy is synchronized, so concurrent first reads still build a single SpaceApi.
 */
val dataApi: SpaceApi
    get() = dataServiceLazy.value

val baseApi: ContentService
    get() = baseServiceLazy.value

val defaultApi: EditorService
    get() = defaultServiceLazy.value

/**
 *@description 针对提供上传进度的文件上传，每次生成新的client
 *
 */
fun createProgressApi(process: (bytesWritten: Long, totalSize: Long) -> Unit): EditorService {
    // Each call builds a new client so that its ProgressInterceptor holds this call's process
    // callback.
    val baseUrl: String = ApiUrls.apiBaseUrl
    val converter = GsonConverterFactory.create()
    val adapterFactory = RxJava2CallAdapterFactory.create()

    // The connect timeout is 10 seconds, while reads and writes may each take up to 180 seconds.
    var retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(converter)
            .addCallAdapterFactory(adapterFactory)
            .client(OkHttpConfig.clientLazy.value.newBuilder()
                    .addInterceptor(ProgressInterceptor(process))
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS).build()).build()
    return retrofit.create(EditorService::class.java)
}
