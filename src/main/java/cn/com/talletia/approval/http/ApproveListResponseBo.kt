/*
 * Adds the paging fields total and current, plus the rows list, to ApproveResponseBo.
 */
package cn.com.talletia.approval.http

import java.util.ArrayList

/**
 * <pre>
 *     filename    : ApproveListResponseBo
 *     desc        :
 * </pre>
 */
class ApproveListResponseBo<T> : ApproveResponseBo() {

    var total: Int = 0

    var current: Int = 0

    var rows: ArrayList<T>? = null
}
