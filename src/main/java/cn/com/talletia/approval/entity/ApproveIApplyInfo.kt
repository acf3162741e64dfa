/*
 * Serializable summary of one approval request, whose equality and hash depend only on id.
 */
package cn.com.talletia.approval.entity

import java.io.Serializable

class ApproveIApplyInfo : Serializable{

    /**
     * Equality uses id alone, so two instances with the same id are equal even if other fields
     * differ; two null ids also count as equal, and a subclass instance never equals this class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ApproveIApplyInfo

        return id == other.id
    }

    /**
     * Kept consistent with equals: the hash comes from id alone, and a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    var id: String? = null
    var auditBillNo: String? = null
    var serverNo: String? = null
    var appCod: String? = null
    var platformCode: String? = null
    var reqTitle: String? = null
    var busiNo: String? = null
    var createDate: String? = null
    var subBusiType: String? = null
    var auditOutlineContent: List<KeyValue>? = null//审核内容
    var countersign: List<Countersign>? = null
    var approver: List<ApproverEntity>? = null
}
