/*
 * Holds an optional typed document result and exposes whether it succeeded.
 */
package cn.com.talletia.app.ztesearch.source.http.response

import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.source.http.base.BaseTypeResponse

data class DocumentResponse(
    var document: BaseTypeResponse<DocumentInfo>? = null
) {
    /**
     * A missing document reads as failure rather than throwing.
     */
    val isSuccess: Boolean get() = document?.isSuccess ?: false
}
