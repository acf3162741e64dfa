/*
 * Closed set of outcomes for accept, reject and revoke, each tagged with its operation constant
 * and, for the error variants, a message.
 */
package cn.com.talletia.android.sign.entity

/**
 * Success subclasses pass no msg, so they keep the empty default.
 */
sealed class SignOperateResult(val operate: Int, val msg: String = "") {
    companion object {
        const val SIGN_ACCEPT = 100
        const val SIGN_REJECT = 200
        const val SIGN_REVOKE = 300
    }

    class AcceptSuccess : SignOperateResult(SIGN_ACCEPT)
    class AcceptError(msg: String) : SignOperateResult(SIGN_ACCEPT, msg)
    class RevokeSuccess : SignOperateResult(SIGN_REVOKE)
    class RevokeError(msg: String) : SignOperateResult(SIGN_REVOKE, msg)
    class RejectSuccess : SignOperateResult(SIGN_REJECT)
    class RejectError(msg: String) : SignOperateResult(SIGN_REJECT, msg)
}
