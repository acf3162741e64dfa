/*
 * Builds the OfficeLocationApi Retrofit service from a fixed base URL, with Gson conversion,
 * RxJava2 call adaptation and the shared OkHttp client.
 */
package com.talletia.officelocation.presenter

import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import com.talletia.officelocation.api.OfficeLocationApi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object PositionApiFactory {

    fun createApiService(): OfficeLocationApi {
        val baseUrl = "https://api.office-service.example/user-api/"
        val converterFactory = GsonConverterFactory.create()
        val adapterFactory = RxJava2CallAdapterFactory.create()
        // Reading the lazy value creates the shared client on first use and reuses it afterward.
        val httpClient = OkHttpConfig.clientLazy.value
        // 按 baseUrl 复用已创建的 Retrofit 实例
        val retrofit = RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder().apply {
                baseUrl(baseUrl)
                addConverterFactory(converterFactory)
                addCallAdapterFactory(adapterFactory)
                client(httpClient)
            }.build()
        }
        // A new service proxy is created on every call, even when Retrofit comes from the cache.
        return retrofit.create(OfficeLocationApi::class.java)
    }
}
