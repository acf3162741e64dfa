/*
 * Result body whose code UACHttpResponse.isSuccessful compares with "0000".
 */
package cn.com.talletia.uac.model.base

class UACBo {

    var enMsg: String? = null

    var msg: String? = null

    var code: String? = null

}
