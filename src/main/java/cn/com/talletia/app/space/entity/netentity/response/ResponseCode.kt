/*
 * Result code with optional message and ids; AppReturnData treats code "0000" as success.
 */
package cn.com.talletia.app.space.entity.netentity.response

import java.io.Serializable

class ResponseCode(var code: String?) : Serializable{
    var msg: String? = null

    var msgId: String? = null

    var requestId: String? = null
}
