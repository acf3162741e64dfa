package cn.com.talletia.approval.http

/**
 * <pre>
 *     filename    : ApproveResponseCode
 *     desc        :
 * </pre>
 */
data class ApproveResponseCode(
        val code: String?,
        val msg: String?
){

}
