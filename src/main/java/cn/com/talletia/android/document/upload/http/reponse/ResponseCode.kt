/*
 * Holds a response's result code, message and request id, and can be serialized.
 */
package cn.com.talletia.android.document.upload.http.reponse

import java.io.Serializable

class ResponseCode : Serializable {
    /**
     * 返回code码
     */

    var code: String? = ""

    /**
     * 返回信息
     */

    var msg: String? = null
    var requestId: String? = null

    /**
     * True only when code equals "0000" exactly, so the default empty string or null gives false.
     */
    fun isSuccess(): Boolean {
        return "0000" == code
    }

    companion object {
        /**
         * A fixed id that keeps serialized copies readable.
         */
        private const val serialVersionUID = -397864172596033364L
    }
}
