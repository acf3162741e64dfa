/*
 * Wraps the list of ParentCode filter rows that is sent as a request's bo.
 */
package com.talletia.officelocation.http.request

class RequestBo {

    var rows: List<ParentCode>? = null

    override fun toString(): String {
        return "RequestBo(rows=$rows)"
    }
}
