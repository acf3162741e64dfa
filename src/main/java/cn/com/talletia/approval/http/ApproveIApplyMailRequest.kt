package cn.com.talletia.approval.http

import java.io.Serializable

/**
 * <pre>
 *     filename    : ApproveIApplyMailRequest
 *     desc        :
 * </pre>
 */
class ApproveIApplyMailRequest(
        id:String
): Serializable{
   /**
    * Sent as the POST body for the mail request; can be set to null after construction.
    */
   var id:String? = id
}
