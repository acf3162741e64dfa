/*
 * Wraps a nullable ResponseCode. Its getters return an empty string when code is null, and success
 * means svcCode is "0000".
 */
package cn.com.talletia.framework.base.response

open class AppReturnData {
    var code: ResponseCode? = null

    val isSuccess: Boolean
        get() = "0000" == svcCode

    val svcCode: String
        get() = if (code == null) "" else code!!.code ?: ""
    val codeValue: String?
        get() = if (code == null) "" else code!!.code

    val message: String?
        get() = if (code == null) "" else code!!.msg
}
