/*
 * Builds the OkHttpClient behind the employee query calls: no response cache, header-level logging
 * via CrashHttpLogger, an auth header interceptor and 10-second timeouts.
 */
package cn.com.talletia.app.base.logger.http

import cn.com.talletia.framework.data.utils.OkHttpConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

internal object CrashHttpClientFactory {
    fun createCrashClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            cache(null)
            addInterceptor(
                HttpLoggingInterceptor(CrashHttpLogger()).apply {
                    level = HttpLoggingInterceptor.Level.HEADERS
                }
            )

            // Runs after the logging interceptor, so the logged request headers do not include the
            // ones this interceptor adds.
            addInterceptor(OkHttpConfig.authHeaderInterceptor)

            connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
        }.build()
    }
}
