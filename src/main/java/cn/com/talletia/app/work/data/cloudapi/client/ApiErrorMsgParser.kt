/*
 * An OkHttp interceptor that passes responses through unless the status is 4xx or 5xx; for those
 * it throws an error carrying the code, the body text and the request URL. It calls chain.proceed
 * first, so it sees the response that inner interceptors and the network return. isSuccessful
 * covers only 200..299, so 1xx and 3xx codes also reach the final return unchanged.
 */
package cn.com.talletia.app.work.data.cloudapi.client

import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.framework.data.exception.ServerInternalError
import cn.com.talletia.framework.data.exception.ServerRejectError
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 将 4xx/5xx 响应转换为异常
 */
class ApiErrorMsgParser(val logger: Logger) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val url = request.url.toString()
        if (response.isSuccessful) {
            logger.debug(TAG, "request OK req=$request")
        } else if (response.code in HTTP_CODE_5XX until HTTP_CODE_6XX) {
            var responseString: String
            try {
                // string() consumes the body; a null body or a failed read falls back to "server
                // error".
                responseString = response.body?.string()  ?: "server error"
            } catch (e: Exception) {
                responseString = "server error"
            }

            logger.error(TAG, "request failure 50x code=" + response.code + ", header=" + request.headers + ",req=" + request)
            // The message joins body and URL, e.g. body "oops" gives "oops , [url=<request url>]".
            throw ServerInternalError(response.code, responseString + " , [url=" + url + "]")
        } else if (response.code in HTTP_CODE_4XX until HTTP_CODE_5XX) {
            var responseString: String
            try {
                responseString = response.body?.string() ?: "4xx"
            } catch (e: Exception) {
                responseString = "4xx"
            }

            logger.error(TAG, "request failure  40x code=" + response.code + ",header=" + request.headers + ",req=" + request)
            throw ServerRejectError(response.code, responseString + "[url=" + url + "]")
        }

        return response
    }

    companion object {

        private const val TAG = "ApiErrParser"
        private const val HTTP_CODE_4XX = 400
        private const val HTTP_CODE_5XX = 500
        /**
         * Used only as half-open range bounds, e.g. 400 until 500.
         */
        private const val HTTP_CODE_6XX = 600
    }
}
