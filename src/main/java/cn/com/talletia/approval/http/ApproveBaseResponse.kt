/*
 * Generic envelope that pairs a payload, bo, with a status code.
 */
package cn.com.talletia.approval.http

/**
 * <pre>
 *     filename    : ApproveBaseResponse
 *     desc        :
 * </pre>
 */
data class ApproveBaseResponse<T>(
        var bo: T?,
        val code: ApproveResponseCode?
) {

    fun success(): Boolean {
        val resultCode: String = code?.code ?: ""
        // A compareTo result of zero means equal strings, and a missing code becomes empty and
        // fails.
        return "0000".compareTo(resultCode) == 0
    }

}
