package cn.com.talletia.approval.http

import java.io.Serializable

/**
 * <pre>
 *     filename    : ApproveResponseBo
 *     desc        :
 * </pre>
 */
open class ApproveResponseBo : Serializable {

    /**
     * Untyped payload; callers have to cast it to the type they expect.
     */
    var obj: Any? = null
}
