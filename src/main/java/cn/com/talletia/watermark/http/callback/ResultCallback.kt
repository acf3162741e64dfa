/*
 * Declares callbacks for an error with its code, message and cause, or for a nullable byte body
 * with its version.
 */
package cn.com.talletia.watermark.http.callback

interface ResultCallback {
    /**
     * 错误返回
     */
    fun onError(code: Int, error: String, e: Throwable)

    /**
     * 正确返回并获取byte[]数据
     */
    fun onSuccess(body: ByteArray?, version: String)

}
