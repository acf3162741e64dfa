/*
 * Carries one person (approver, copy recipient or transferee) as four nullable strings. Each
 * starts null, and the setters are private, so code outside the class can only read them.
 */
package cn.com.talletia.approval.entity

import java.io.Serializable

/**
 * description 用以存储审批人、抄送人、被转交人等实体。
 */
class ApproverEntity: Serializable {
    /**
     * 这些都是通过json产生才有的，set方法被private修饰，只采用get方法
     */
    /**
     * 审批人id
     */
    var approverId : String? = null
        private set
    /**
     * 审批人名字
     */
    var approverName : String? = null
        private set
    /**
     * 审批人邮箱
     */
    var approverEmail : String? = null
        private set
    /**
     * 审批人头像
     */
    var approverImgUrl : String? = null
        private set
}
