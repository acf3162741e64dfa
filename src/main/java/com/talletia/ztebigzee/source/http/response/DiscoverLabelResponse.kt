/*
 * Response whose body is a plain list of label strings.
 */
package com.talletia.ztebigzee.source.http.response

class DiscoverLabelResponse : cn.com.talletia.framework.base.response.AppReturnData() {
    var bo: List<String>? = null
}
