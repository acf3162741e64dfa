/*
 * Holds an optional typed service result and exposes whether it succeeded.
 */
package cn.com.talletia.app.ztesearch.source.http.response

import cn.com.talletia.app.ztesearch.bean.ServiceInfo
import cn.com.talletia.app.ztesearch.source.http.base.BaseTypeResponse

data class ServiceResponse(
    var service: BaseTypeResponse<ServiceInfo>? = null
) {
    /**
     * A missing service reads as failure rather than throwing.
     */
    val isSuccess: Boolean get() = service?.isSuccess ?: false
}
