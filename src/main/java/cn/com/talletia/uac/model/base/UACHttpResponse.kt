/*
 * Base response with two status sources: bo.code drives isSuccessful and code.code drives
 * isSuccessfulOfCode, and each needs exactly "0000".
 */
package cn.com.talletia.uac.model.base

open class UACHttpResponse {

    var code: UACCode? = null

    var bo: UACBo? = null

    fun isSuccessful(): Boolean {
        return "0000" == getResultCode()
    }

    fun isSuccessfulOfCode(): Boolean {
        return "0000" == code?.code
    }


    private fun getResultCode(): String? {
        // A null bo yields null here, so isSuccessful returns false.
        return if (bo == null) null else bo!!.code
    }

    fun getResultDesc(): String? {
        return if (code == null) null else code!!.msg
    }

}
