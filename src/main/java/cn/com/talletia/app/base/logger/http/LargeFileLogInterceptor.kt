package cn.com.talletia.app.base.logger.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor for large file transfers: it logs the request and response lines with their
 * sizes through a [LogListener], but never reads or logs a body.
 */
class LargeFileLogInterceptor(private val listener: LogListener) : Interceptor {

    interface LogListener {
        fun log2(message: String)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        listener.log2("--> ${request.method} ${request.url} (${request.body?.contentLength() ?: 0}-byte body)")
        val response = chain.proceed(request)
        listener.log2("<-- ${response.code} ${request.url} (${response.body?.contentLength() ?: -1}-byte body)")
        return response
    }
}
