/*
 * Holds a response code, payload and extra data; success needs a non-null code equal to
 * SUCCESS_CODE.
 */
package cn.com.talletia.app.base.logger.http

data class LogResponse<T>(val code: LogResponseCode?, val bo: T?, val other: Any?) {

    fun success(): Boolean {
        return code?.isSuccess() == true
    }

    fun errorMsg(): String {
        return code?.let { "[${it.code}] ${it.msg}" } ?: "ResponseCode code is null"
    }

}
