/*
 * Return code, message, request id and message id. code starts empty and the others start null; a
 * fixed serialVersionUID pins the serialized form.
 */
package cn.com.talletia.approval.entity

import java.io.Serializable

/**
 * 对于审批业务来说每一个返回数据必须携带一个返回码
 */
class ResponseCode : Serializable {

    var code: String? = ""
    var msg: String? = null
    var requestId: String? = null
    var msgId: String? = null

    companion object {

        private const val serialVersionUID = -397864172596033364L
    }
}
