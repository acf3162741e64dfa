package cn.com.talletia.approval.commonutils.enums

/**
 * Status of a to-do approval as the list sends it (approveStatus); FAILURE marks one that is no
 * longer valid.
 */
enum class EnmuApproveStatus(val value: Int) {
    FAILURE(1)
}
