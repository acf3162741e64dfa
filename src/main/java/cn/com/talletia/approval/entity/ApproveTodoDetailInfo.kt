/*
 * Holds the details of one pending approval item as a response body built on ApproveResponseBo. It
 * groups opinions, next approvers, available operations, summary content, dropdown and extended
 * controls, and attachments. All list fields start as null rather than empty, so readers must
 * null-check them before iterating.
 */
package cn.com.talletia.approval.entity

import cn.com.talletia.approval.http.ApproveResponseBo
import java.util.ArrayList

/**
 * description 待办详情响应体
 */
class ApproveTodoDetailInfo : ApproveResponseBo() {
    var id :String? =null
    var opinions  :ArrayList<ApproveOpinion>? =null
    var nextApprover  :ArrayList<NextApprover>? =null
    var serverNo :String? =null
    var operateList :ArrayList<OperateEntity>? =null
    var auditOutlineContent :ArrayList<KeyValue>? =null
    var auditBillNo :String? =null
    /**
     * Declared val with an empty-string default, so Kotlin code can never reassign it, and it
     * starts as "" rather than null, unlike most fields here.
     */
    val submitterId :String? = ""
    var submitterName :String? = ""
    var imgUrl :String? =null
    var droplists :ArrayList<KeyValue>? =null
    /**
     * 待办主题
     */
    var reqTitle : String? = null
    /**
     * 待办时间
     */
    var createDate : String? = null
    /**
     * 待办回退后已提交的标签
     */
    var completedSignMsg : String? = null
    /**
     * 待办处理时间
     */
    var dealTime : String? = null
    /**
     * 扩展控件属性
     */
    var extendControl :ArrayList<KeyValue>? =null
    /**
     * 待办关联的业务单号
     */
    var busiNo : String? = null
    /**
     * 平台来源编码
     */
    var platformCode : String? = null
    /**
     * 被委托人的appcode
     */
    var appCode : String? = null
    /**
     * 审批的附件列表
     */
    var attachs: ArrayList<ApproveAttachs>? = null
}
