/*
 * Holds the single Retrofit-backed SignApi for the sign service, created when the object is first
 * accessed. It picks the base URL, then has RetrofitCache.getOrCreate supply a Retrofit that uses
 * Gson bodies, RxJava2 Single adapters and the shared OkHttp client.
 */
package cn.com.talletia.android.sign.http

import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网路请求管理者
 *
 * @property baseUrl String
 * @property signApi SignApi
 *
 */
object HttpManager {

    private val baseUrl = if ("partner" != "partner") {
        "https://auth.vendor-one.example:443/"
    } else {
        "https://api.partner-two.example:443/"
    }


    val signApi: SignApi = run {

        // This local copy is the argument passed to the builder's baseUrl call inside the run
        // block.
        val baseUrl = baseUrl
        val converterFactory = GsonConverterFactory.create()
        val callAdapterFactory = RxJava2CallAdapterFactory.create()
        // Reading value creates the lazy client on first use.
        val httpClient = OkHttpConfig.clientLazy.value

        RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder().run {
                baseUrl(baseUrl)
                addConverterFactory(converterFactory)
                addCallAdapterFactory(callAdapterFactory)
                client(httpClient)
                build()
            }
        }.create(SignApi::class.java)

    }

}
