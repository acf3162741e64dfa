/*
 * Holds a single HTTP logging interceptor that sends OkHttp log lines to AppLogger as errors under
 * the TenantSwitch tag.
 */
package cn.com.talletia.app.settings.enterprise.http

import cn.com.talletia.app.settings.utils.AppLogger
import okhttp3.logging.HttpLoggingInterceptor

/**
 *  Description :日志拦截器单例;保持日志拦截器单例
 *
 */
object LoggingInterceptorHolder {

    private val loggingInterceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                AppLogger.error("TenantSwitch", message)
            }
        }).apply {
            // At level NONE nothing reaches the logger, and a higher level turns on request and
            // response logging.
            level = HttpLoggingInterceptor.Level.NONE
        }

    fun getLoggingInterceptor(): HttpLoggingInterceptor {
        return loggingInterceptor
    }
}
