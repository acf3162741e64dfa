package cn.com.talletia.approval.http

import java.util.ArrayList

/**
 * <pre>
 *     filename    : BaseListResponse
 *     desc        :
 * </pre>
 */
class BaseListResponse<T> : AppReturnData() {

    /**
     * Null until set; code and message come from AppReturnData.
     */
    var bo: ArrayList<T>? = null
}
