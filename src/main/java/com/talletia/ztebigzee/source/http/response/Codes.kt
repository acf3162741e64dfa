/*
 * Status block whose checks compare code against fixed code strings; a null code makes every check
 * return false.
 */
package com.talletia.ztebigzee.source.http.response

class Codes {
    var code: String? = null
    var msg: String? = null
    var msgId: String? = null

    fun isSuccess(): Boolean {
        return "0000" == code
    }

    fun nonAuth(): Boolean {
        return "0004" == code
    }

    fun isLabelsEmpty(): Boolean {
        return "0005" == code
    }


}
