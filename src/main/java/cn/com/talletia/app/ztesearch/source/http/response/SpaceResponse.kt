/*
 * Holds an optional typed space result and exposes whether it succeeded.
 */
package cn.com.talletia.app.ztesearch.source.http.response

import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.source.http.base.BaseTypeResponse

data class SpaceResponse(
    var space: BaseTypeResponse<SpaceInfo>? = null
) {
    /**
     * A missing space reads as failure rather than throwing.
     */
    val isSuccess: Boolean get() = space?.isSuccess ?: false
}
