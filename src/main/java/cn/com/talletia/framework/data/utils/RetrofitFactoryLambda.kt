/*
 * Builds a Retrofit from a fixed base URL, converter factory, call adapter factory and OkHttp
 * client. As a Function0 it can be handed to RetrofitCache.getOrCreate as the creator.
 */
package cn.com.talletia.framework.data.utils

import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * description: Retrofit工厂
 */
class RetrofitFactoryLambda(
    private val baseUrl: String,
    private val converterFactory: Converter.Factory,
    private val callAdapterFactory: CallAdapter.Factory,
    private val httpClient : OkHttpClient
) : Function0<Retrofit> {
    private fun createRetrofit() =
        Retrofit.Builder().apply {
            baseUrl(baseUrl)
            addConverterFactory(converterFactory)
            addCallAdapterFactory(callAdapterFactory)
            client(httpClient)
        }.build()


    /**
     * Each call builds a new instance, so reuse depends on the caller caching it.
     */
    override fun invoke(): Retrofit {
        return createRetrofit()
    }
}
