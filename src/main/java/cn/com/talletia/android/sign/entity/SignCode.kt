/*
 * Holds a code, message id and message; a null code never counts as success.
 */
package cn.com.talletia.android.sign.entity

class SignCode(var code: String? = null, var msgId: String? = null, var msg: String? = null) {
    fun success(): Boolean = "0000" == this.code
}
