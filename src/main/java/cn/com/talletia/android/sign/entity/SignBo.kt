/*
 * Holds a response code and messages; success() requires code exactly "0000".
 */
package cn.com.talletia.android.sign.entity

class SignBo {
    var code: String? = null
    var msg: String? = null
    var enMsg: String? = null

    fun success(): Boolean = "0000" == code
}
