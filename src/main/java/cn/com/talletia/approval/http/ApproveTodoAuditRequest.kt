package cn.com.talletia.approval.http

import cn.com.talletia.approval.entity.NextApprover

import java.io.Serializable

/**
 * <pre>
 *     filename    : ApproveTodoAuditRequest
 *     desc        :
 * </pre>
 */
class ApproveTodoAuditRequest : Serializable {


   /**
    * Only 0 (approve) and 1 (reject) are listed; operateName names the same choice.
    */
   var operateCode: String? = null // 操作结果代码(0-同意;1-驳回)

   // 操作名称 同意或驳回
   var operateName: String? = null

   //审批流程唯一标识号
   var id: String? = null

   // 审批节点类型
   var operateNodeType: String? = null

   // 审批意见
   var comment: String? = null

   // 下一节点审批人数据，格式根据运行节点为串行还是并行而定
   var nextApprover: String? = null

   // 扩展参数
   var ext: List<NextApprover>? = null
   var rspInfo: List<NextApprover>? = null

}
