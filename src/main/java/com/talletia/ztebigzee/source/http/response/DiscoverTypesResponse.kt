/*
 * Unlike the other responses, it holds its status in a Codes object.
 */
package com.talletia.ztebigzee.source.http.response

import com.talletia.ztebigzee.bean.DiscoverType

class DiscoverTypesResponse {
    var code: Codes? = null
    var bo:List<DiscoverType>?=null
}
