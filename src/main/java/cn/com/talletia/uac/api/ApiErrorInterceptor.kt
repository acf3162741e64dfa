/*
 * Turns HTTP error statuses into exceptions for callers. After the request runs, a 5xx status
 * raises ServerInternalError and a 4xx status raises ServerRejectError, each carrying the status
 * code, the response body text and the request URL. Successful responses are logged at debug level
 * and passed on unchanged.
 */
package cn.com.talletia.uac.api

import cn.com.talletia.framework.data.exception.ServerInternalError
import cn.com.talletia.framework.data.exception.ServerRejectError
import cn.com.talletia.uac.util.Logger2
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.UnknownHostException

class ApiErrorInterceptor(private val logger: Logger2) : Interceptor {

    companion object

    @Throws(IOException::class, UnknownHostException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val response = chain.proceed(request)
        val url=request.url.toString()

         when {
            // Only unsuccessful codes reach this branch, and codes outside 400..599 (such as 3xx)
            // fall through to the return untouched.
            !response.isSuccessful -> when (response.code) {
                in 500..599 -> {
                    val errStr = try {
                        // Reading the body consumes it; if reading fails or there is no body, a
                        // fixed fallback text is used instead.
                        response.body?.string() ?: "server error"
                    } catch (e: Exception) {
                        "server error"
                    }
                    logger.logError("ApiErrParser", "request failure 50x code="+response.code+", header="+request.headers+",req="+request)
                    // The message has the form "body , [url=...]"; the 4xx message below appends
                    // the URL with no separator.
                    throw ServerInternalError(response.code, ("$errStr , [url=$url]"))
                }
                in 400..499 -> {
                    val errStr  = try {
                        response.body?.string() ?: "4xx"
                    } catch (e: Exception) {
                        "4xx"
                    }
                    logger.logError("ApiErrParser", "request failure  40x code="+response.code+",header="+request.headers+",req="+request)
                    throw ServerRejectError(response.code, ("$errStr[url=$url]"))
                }
                else -> {}
            }
            else -> logger.logDebug("ApiErrParser", "request OK req="+request)
        }

        return  response
    }
}
