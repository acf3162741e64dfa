/*
 * Wraps an integer code and message into an exception whose message reads "code : message", built
 * only through create.
 */
package cn.com.talletia.app.base.logger.exception

class LogException private constructor(code: Int, message: String) : Exception("$code : $message") {

    companion object {
        fun create(code: Int, message: String): LogException {
            return LogException(code, message)
        }
    }

    private val code = code
    fun getCode(): Int {
        return code
    }
}
