package cn.com.talletia.approval.http

import cn.com.talletia.approval.entity.ApproveReqBoInfo
import java.io.Serializable

/**
 * Body of the to-do and applied list requests: the page (from 1), the rows a page holds and the
 * filter (keyword, time range, platforms); a null bo lists everything.
 */
class ApproveRequest(var page: Int, var rows: Int) : Serializable {

    var bo: ApproveReqBoInfo? = null
}
