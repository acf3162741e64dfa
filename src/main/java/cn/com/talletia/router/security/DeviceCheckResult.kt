/*
 * Outcome of a device check: success with a state code, unknown message, throwable error, or HTTP
 * failure.
 */
package cn.com.talletia.router.security

/**
 * 设备检查结果
 */
sealed class DeviceCheckResult {
    data class Success(val state : Int) : DeviceCheckResult()  //成功

    data class Unknown(val msg: String) : DeviceCheckResult() //未知错误

    data class Error(val th: Throwable?) : DeviceCheckResult() //异常

    data class HttpError(val error : Boolean = true) : DeviceCheckResult() //http error
}
