/*
 * Builds the OkHttpClient for log file uploads. It matches the crash client except for an account
 * header interceptor and 75-second connect, read and write timeouts.
 */
package cn.com.talletia.app.base.logger.http

import cn.com.talletia.framework.data.utils.OkHttpConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

/**
 * 日志上传专用 OkHttpClient 工厂
 */
internal object UploadHttpClientFactory {
    fun createUploadClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            cache(null)
            addInterceptor(
                    HttpLoggingInterceptor(UploadHttpLogger()).apply {
                        level = HttpLoggingInterceptor.Level.HEADERS
                    }
            )

            // Added after the logging interceptor, so the account headers it adds never show up in
            // the logged request.
            addInterceptor(OkHttpConfig.accountHeaderInterceptor)

            // 三层超时设置（秒）
            connectTimeout(75, TimeUnit.SECONDS)
                    .readTimeout(75, TimeUnit.SECONDS)
                    .writeTimeout(75, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
        }.build()
    }
}
