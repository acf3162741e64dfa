/*
 * OkHttp interceptor that logs successful calls and turns HTTP error statuses into thrown
 * exceptions. Each exception carries the status code, the response body and the request URL.
 * Status 500 to 599 raises ServerInternalError, and 400 to 499 raises ServerRejectError. Any other
 * status, such as a redirect, passes through unchanged.
 */
package com.example.ztefavorite.contract

import cn.com.talletia.framework.data.exception.ServerInternalError
import cn.com.talletia.framework.data.exception.ServerRejectError
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiErrorMsgParser(
    val logger: Logger
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req: Request = chain.request()
        val resp: Response = chain.proceed(req)
        val url = req.url.toString()
        if (resp.isSuccessful) {
            logger.d(
                TAG,
                "request OK req=$req"
            )
        } else if (resp.code in HTTP_CODE_5XX until HTTP_CODE_6XX) {
            // Reading the body consumes it; if reading fails or there is no body, fixed fallback
            // text is used. Example: a 503 with body "busy" throws ServerInternalError(503, "busy
            // , [url=...]").
            val message: String = try {
                resp.body?.string() ?: "server error"
            } catch (e: Exception) {
                "server error"
            }
            logger.e(
                TAG, "request failure 50x code=" +
                        resp.code + ", header=" + req.headers + ",req=" + req
            )
            throw ServerInternalError(resp.code,
                "$message , [url=$url]")
        } else if (resp.code in HTTP_CODE_4XX until HTTP_CODE_5XX) {
            val message: String = try {
                resp.body?.string() ?: "4xx"
            } catch (e: Exception) {
                "4xx"
            }
            logger.e(
                TAG, "request failure  40x code=" +
                        resp.code + ",header=" + req.headers + ",req=" + req
            )
            throw ServerRejectError(resp.code,
                message + "[url=$url]")
        }
        return resp
    }

    companion object {
        private const val HTTP_CODE_4XX = 400
        private const val HTTP_CODE_5XX = 500
        private const val HTTP_CODE_6XX = 600

        private const val TAG = "ApiErrParser"
    }
}
