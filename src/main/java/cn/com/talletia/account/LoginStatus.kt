/*
 * Represents the states a login passes through as a sealed Status hierarchy; callers branch on the
 * subtype, and the shared failed flag is true only for Failed.
 */
package cn.com.talletia.account

import androidx.annotation.Keep
import cn.com.talletia.framework.data.resource.ErrorCode
import cn.com.talletia.framework.data.resource.Status

@Keep
sealed class LoginStatus(val failed: Boolean = false) : Status {
  object Idle : LoginStatus()

  data class Cancel(val reason: LoginReason) : LoginStatus()

  data class Loading(val msg: String = "") : LoginStatus()

  /**
   * The account is nullable, so a Success state does not guarantee an Account is attached.
   */
  data class Success(val account: Account?) : LoginStatus()

  data class Failed(
    val msg: String? = "",
    val code: String? = "",
    val errorCode: ErrorCode = ErrorCode.DefaultErrorCode
  ) : LoginStatus(true)
}
