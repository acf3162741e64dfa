/*
 * Wraps every request body in ProgressRequestBody with the callback given at construction, keeping
 * the method unchanged. Requests without a body are sent as they are. ProgressRequestBody decides
 * when the callback fires with its two Long values.
 */
package cn.com.talletia.app.space.data.network.interceptor

import cn.com.talletia.app.base.logger.http.ProgressRequestBody
import okhttp3.Interceptor
import okhttp3.Response

/**
 * des 进度拦截器
 */
class ProgressInterceptor(updateProgress: (Long, Long)-> Unit) :Interceptor{
    private val progressCallback:(Long, Long)-> Unit

    init {
        progressCallback = updateProgress
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if(request.body == null){
            return  chain.proceed(request)
        }
        val builder = request.newBuilder()
        // The body was null-checked above, so the !! cannot fail here.
        val newRequest = builder.method(request.method, ProgressRequestBody(request.body!!,progressCallback)).build()
        return chain.proceed(newRequest)
    }

}
