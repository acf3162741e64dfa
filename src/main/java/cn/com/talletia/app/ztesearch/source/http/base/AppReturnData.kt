/*
 * Wraps an optional ResponseCode; with no code, codeString and message give empty strings and
 * isSuccess is false, since only "0000" counts.
 */
package cn.com.talletia.app.ztesearch.source.http.base

open class AppReturnData {
    var code: ResponseCode? = null

    /**
     * 接口返回类型成功还是失败，判断之前请先判断code是否null
     */
    val isSuccess: Boolean
        get() = "0000" == codeString

    /**
     * 接口返回类型code，判断之前请先判断code是否null
     */
    val codeString: String?
        get() = if (code == null) "" else code!!.code

    /**
     * 接口返回信息，判断之前请先判断code是否null
     */
    val message: String?
        get() = if (code == null) "" else code!!.msg

    override fun toString(): String {
        return "AppReturnData(code=$code)"
    }
}
