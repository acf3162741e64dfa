/*
 * Success means code equals one fixed string, so a null code is failure.
 */
package com.talletia.officelocation.http.base

class ResponseStatus {

    var code: String? = null
    var msg: String? = null

    fun isSuccess(): Boolean {
        return "0000" == code
    }
}
