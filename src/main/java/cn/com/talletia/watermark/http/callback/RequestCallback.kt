/*
 * Declares callbacks that report when a request starts, when it fails, or its byte payload and
 * version on success.
 */
package cn.com.talletia.watermark.http.callback

interface RequestCallback {
    /**
     * 请求开始
     */
    fun onStart()

    /**
     * 请求异常
     */
    fun onFailure(e: Exception)

    /**
     * 请求成功
     */
    fun onSuccess(data: ByteArray, version: String)
}
