/*
 * Status block whose msg feeds getResultDesc and whose code feeds isSuccessfulOfCode.
 */
package cn.com.talletia.uac.model.base

class UACCode {

    var msgId: String? = null

    var msg: String? = null

    var code: String? = null

}
