/*
 * Serializable record of a single approver's result and opinion, with optional follow-up approvers
 * in resultList.
 */
package cn.com.talletia.approval.entity

import java.io.Serializable

class ApproveOpinion :Serializable{

    var auditResult: String? = null
    /**
     * Only non-null field here; it starts as an empty string.
     */
    var auditOpinion: String = ""
    var approverId: String? = null
    var approverName: String? = null
    var imgUrl: String? = null
    var approveTime: String? = null
    var operateNodeType: String? = null
    var resultList: List<NextApprover>? = null


}
