/*
 * A Serializable record for one approval to-do entry. Its fields are either private or have
 * private setters, and nothing in the class assigns them beyond their initial defaults. isFailure
 * reads the raw status int. equals and hashCode depend only on id, so two entries with the same id
 * count as equal in sets and maps whatever their other fields hold.
 */
package com.talletia.icenter.entity.netentity.approve

import cn.com.talletia.approval.commonutils.enums.EnmuApproveStatus
import cn.com.talletia.approval.entity.KeyValue
import cn.com.talletia.approval.entity.OperateEntity
import java.io.Serializable

class ApproveTodoInfo : Serializable {

    var id: String? = null
        private set

    var quick: Boolean = false
        private set

    private var busiNo: String? = null

    private var wisRNExtendedField: String? = null

    private var approveStatus: Int = 0

    private var appCode: String? = null

    private var platformCode: String? = null

    private var serverNo: String? = null

    private var auditType: String? = null

    private var auditBillNo: String? = null

    private var subBusiType: String? = null

    var reqTitle: String? = null
        private set

    var completedSignMsg: String? = null
        private set

    var createDate: String? = null
        private set

    private var auditOutlineContent: List<KeyValue>? = null

    var operateList: List<OperateEntity>? = null
        private set

    var imgUrl: String? = null
        private set

    /**
     * Defaults to an empty string rather than null, unlike most fields here.
     */
    var submitterId = ""
        private set

    var submitterName = ""
        private set



    /**
     * Compares the raw approveStatus int with the FAILURE enum's value. With the default of 0,
     * this is true only if that value is 0.
     */
    fun isFailure(): Boolean {
        return EnmuApproveStatus.FAILURE.value == approveStatus
    }

    override fun equals(`object`: Any?): Boolean {
        if (this === `object`) {
            return true
        }
        // Comparing javaClass rejects subclasses, which keeps equals symmetric.
        if (`object` == null || javaClass != `object`.javaClass) {
            return false
        }
        val that = `object` as ApproveTodoInfo
        return id == that.id
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which is consistent with equals treating two null ids as equal.
        return id?.hashCode() ?: 0
    }
}
