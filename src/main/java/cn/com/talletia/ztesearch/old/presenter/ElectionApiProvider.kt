/*
 * Builds the SearchService used by the presenters, reusing one Retrofit instance per base URL
 * through RetrofitCache and the shared OkHttp client.
 */
package cn.com.talletia.ztesearch.old.presenter

import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.ztesearch.old.api.SearchService

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object ElectionApiProvider {

    fun createApi():SearchService{
        val converterFactory = GsonConverterFactory.create()
        val adapterFactory = RxJava2CallAdapterFactory.create()
        val client = OkHttpConfig.clientLazy.value
        // The base URL ends with a slash, which Retrofit requires so that relative endpoint paths
        // are appended to it.
        val baseUrl = "https://api.search.example:443/search/"
        val retrofit = RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(adapterFactory)
                    .client(client)
                    .build()
        }
        // Each call produces a new proxy over the cached Retrofit instance.
        return retrofit.create(SearchService::class.java)
    }
}
