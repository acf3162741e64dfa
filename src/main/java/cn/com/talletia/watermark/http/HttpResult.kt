/*
 * Mutable result passed from the background request to the callback: a status flag, decoded
 * content, version and the last exception. Later writes overwrite earlier ones, and the status can
 * be changed more than once.
 */
package cn.com.talletia.watermark.http

import android.text.TextUtils

internal class HttpResult {

    companion object {
        private const val STATUS_SUCCESS = 0
        private const val STATUS_FAILURE = 1
    }

    /**
     * Starts as STATUS_SUCCESS, so a fresh result reports success until markFailure is called.
     */
    private var status: Int = 0

    private var content: ByteArray? = null

    private var version: String? = null

    private var exception: Exception? = null

    fun markSuccess(){
        status = STATUS_SUCCESS
    }

    fun markFailure(){
        status = STATUS_FAILURE
    }

    fun isSuccess(): Boolean{
        return status == STATUS_SUCCESS
    }

    fun setContent(content: ByteArray){
        this.content = content
    }

    fun setException(exception: Exception){
        this.exception = exception
    }

    fun getContent(): ByteArray? {
        return content
    }

    fun getException(): Exception? {
        return exception
    }

    fun getVersion(): String {
        // A null or empty version comes back as an empty string, never null.
        return if (TextUtils.isEmpty(version)) "" else version!!
    }

    fun setVersion(version: String) {
        this.version = version
    }

}
