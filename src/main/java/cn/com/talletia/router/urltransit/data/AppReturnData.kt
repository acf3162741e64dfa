/*
 * Derives success, code and message from an optional ResponseCode, giving empty strings when none
 * is set.
 */
package cn.com.talletia.router.urltransit.data

open class AppReturnData {

    /**
     * True only when the code is "0000"; a missing code gives false.
     */
    val isSuccess: Boolean
        get() = "0000" == this.svcCode

    var code: ResponseCode? = null
    val code_2: String?
        get() = if (this.code == null) "" else this.code!!.code


    val svcCode: String
        get() {
            val code = this.code?.code
            return if (code != null) code else ""
        }

    val message: String?
        get() = if (this.code == null) "" else this.code!!.msg

}
