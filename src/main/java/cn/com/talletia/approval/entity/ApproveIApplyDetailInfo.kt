/*
 * Detail view of one approval request, including submitter, audit content, attachments,
 * countersigns, approvers and opinions. Unlike ApproveIApplyInfo, it is not Serializable and uses
 * ArrayList fields, and every field defaults to null.
 */
package cn.com.talletia.approval.entity

class ApproveIApplyDetailInfo {

    var id: String? = null
    var auditBillNo: String? = null
    var serverNo: String? = null
    var appCode: String? = null
    var platformCode: String? = null
    var reqTitle: String? = null
    var busiNo: String? = null
    var submitterId: String? = null
    var submitterName: String? = null
    var createDate: String? = null
    var auditOutlineContent: ArrayList<KeyValue>? = null//审核内容
    var attachs: ArrayList<ApproveAttachs>? = null
    var countersign: ArrayList<Countersign>? = null
    var approver: ArrayList<ApproverEntity>? = null
    var opinions:ArrayList<ApproveOpinion>? = null
    var imgUrl :String? = null
}
