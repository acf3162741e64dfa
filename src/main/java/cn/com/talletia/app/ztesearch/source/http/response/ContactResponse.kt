/*
 * Holds an optional typed contact result, plus a flag that marks results from the local contact
 * search.
 */
package cn.com.talletia.app.ztesearch.source.http.response

import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.source.http.base.BaseTypeResponse

data class ContactResponse(
    var contact: BaseTypeResponse<ContactInfo>? = null
) {
    /** 是否来自本地的联系人搜索*/
    var isFromLocal = false
    /**
     * A null contact counts as failure instead of throwing.
     */
    val isSuccess: Boolean get() = contact?.isSuccess ?: false
}
