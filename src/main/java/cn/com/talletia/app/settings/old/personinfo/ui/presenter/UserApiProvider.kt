/*
 * Builds the UserApi Retrofit interface for a fixed base URL, with Gson conversion, RxJava2 call
 * adapters and the shared OkHttp client. The Retrofit instance is requested from RetrofitCache
 * keyed by that base URL, with the builder lambda supplied for when one has to be made. Every call
 * then creates a UserApi proxy from the Retrofit it gets back.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter

import cn.com.talletia.app.settings.versionapi.UserApi
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object UserApiProvider {

    fun createUserApi(): UserApi {
        val baseUrl = "https://api.example/user-service/"
        // Both factories are created on every call, before the cache lookup, even when a cached
        // Retrofit is returned.
        val gsonFactory: Converter.Factory = GsonConverterFactory.create()
        val rxFactory = RxJava2CallAdapterFactory.create()
        val rxJava2CallAdapterFactory: CallAdapter.Factory = rxFactory
        val okHttpClient: OkHttpClient = OkHttpConfig.clientLazy.value
        return RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(gsonFactory)
                    .addCallAdapterFactory(rxJava2CallAdapterFactory)
                    .client(okHttpClient)
                    .build()
        }.create(UserApi::class.java)
    }
}
