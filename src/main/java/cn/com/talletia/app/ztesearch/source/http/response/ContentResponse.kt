/*
 * Holds an optional typed web page result and exposes whether it succeeded.
 */
package cn.com.talletia.app.ztesearch.source.http.response

import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.source.http.base.BaseTypeResponse

data class ContentResponse(
    var webPage: BaseTypeResponse<ContentInfo>? = null
) {
    /**
     * A missing webPage reads as failure rather than throwing.
     */
    val isSuccess: Boolean get() = webPage?.isSuccess ?: false
}
