/*
 * Request body for a location query: filter rows in bo, fixed call parameters in other, and paging
 * and sorting fields that default to page 1, zero rows, and empty sort and order.
 */
package com.talletia.officelocation.http.request

class LocationRequest {
    var bo: RequestBo? = null
    var other: OtherParams = OtherParams()
    var page: Int? = 1
    var rows: Int? = 0
    var sort: String? = ""
    var order: String? = ""
    override fun toString(): String {
        return "LocationRequest(bo=$bo, other=$other, page=$page, rows=$rows, sort=$sort, order=$order)"
    }
}
