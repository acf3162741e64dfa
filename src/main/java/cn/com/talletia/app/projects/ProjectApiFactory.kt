/*
 * Builds the ProjectApi client from Retrofit with Gson conversion, RxJava 2 call adapters and the
 * shared OkHttp client. The Retrofit instance is stored in RetrofitCache under the base URL, so
 * repeated calls can reuse it.
 */
package cn.com.talletia.app.projects

import cn.com.talletia.app.projects.api.ProjectApi
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache

import okhttp3.OkHttpClient

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ProjectApiFactory {

    /**
     * Retrofit rejects a base URL whose path does not end in a slash, hence the appended "/".
     */
    private val baseUrl = "https://projects-api.example/gateway/console" + "/"


    private val cf: Converter.Factory = GsonConverterFactory.create()
    private val caf: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
    private val okHttpClient : OkHttpClient by OkHttpConfig.clientLazy


    fun createProjectApi(): ProjectApi {
        // The builder lambda only supplies the instance; whether it runs on each call is decided
        // by RetrofitCache for this key.
        val retrofit = RetrofitCache.getOrCreate(baseUrl) {

            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(cf)
                .addCallAdapterFactory(caf)
                .client(okHttpClient)
                .build()

        }

        return retrofit.create(ProjectApi::class.java)

    }


}
