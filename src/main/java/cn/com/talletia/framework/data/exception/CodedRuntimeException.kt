/*
 * Runtime exception that carries an integer error code; both the message and the localized message
 * put the code in brackets before the text.
 */
package cn.com.talletia.framework.data.exception

/**
 * 带相关错误代码的RuntimeException
 */
open class CodedRuntimeException : RuntimeException {

    val errCode: Int

    constructor(errCode:Int,msg: String?) : super(msg) {
        this.errCode = errCode
    }

    constructor(errCode:Int, msg: String?, throwable: Throwable) : super(msg, throwable) {
        this.errCode = errCode
    }

    // 错误代码的后5位
    val localCode: Int
        get() = errCode % 100000

    /**
     * Code 1120003 with the text "denied" gives "[1120003]denied".
     */
    override val message: String
        get() = "[${errCode}]${super.message}"


    override fun getLocalizedMessage(): String {
        return "[${errCode}]${super.message}"
    }

    companion object
}
