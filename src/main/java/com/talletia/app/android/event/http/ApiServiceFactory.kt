/*
 * Builds the Retrofit client for the event service and returns an EventApi proxy from it. It uses
 * Gson for bodies, RxJava2 call adapters and the shared OkHttp client, and passes the builder as a
 * lambda to RetrofitCache.getOrCreate, keyed by the base URL.
 */
package com.talletia.app.android.event.http

import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiServiceFactory {

    fun createApiService(): EventApi {

        // The trailing slash matters: Retrofit rejects a base URL whose path does not end in "/".
        val serverUrl = "https://api.example/event-service/"

        val converter = GsonConverterFactory.create()
        val adapterFactory = RxJava2CallAdapterFactory.create()
        val okHttpClient = OkHttpConfig.clientLazy.value

        return RetrofitCache.getOrCreate(serverUrl) {
            val builder = Retrofit.Builder()
            builder.baseUrl(serverUrl)
            builder.addConverterFactory(converter)
            builder.addCallAdapterFactory(adapterFactory)
            builder.client(okHttpClient)
            builder.build()
        }.create(EventApi::class.java)
    }
}
