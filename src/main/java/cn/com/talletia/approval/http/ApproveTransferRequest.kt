package cn.com.talletia.approval.http

import cn.com.talletia.approval.entity.NextApprover

import java.io.Serializable

/**
 * <pre>
 *     filename    : ApproveTransferRequest
 *     desc        :
 * </pre>
 */
class ApproveTransferRequest : Serializable {

    //审批流程唯一标识号
    var id: String? = null

    //操作码号
    var operateCode: String? = null

    // 原处理人
    var hisDealUser: String? = null
    // 新处理人
    var newDealUser: String? = null

    // 扩展参数
    var ext: List<NextApprover>? = null
}
