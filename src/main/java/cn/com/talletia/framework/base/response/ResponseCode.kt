/*
 * Serializable status record in which code defaults to an empty string and the other fields to
 * null.
 */
package cn.com.talletia.framework.base.response

import java.io.Serializable

/**
 * 返回状态码
 */
class ResponseCode : Serializable {

    var requestId: String? = null
    var code: String? = ""
    var msgId: String? = null
    var msg: String? = null
}
