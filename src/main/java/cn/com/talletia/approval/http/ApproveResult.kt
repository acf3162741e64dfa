/*
 * Sealed set of outcomes for an approval call: a Success carrying the payload, or one of three
 * failure kinds. Each failure kind implements ErrorMsg, so callers can turn any of them into a
 * single display string.
 */
package cn.com.talletia.approval.http

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.approval.R

import java.net.ConnectException
import java.net.UnknownHostException

/**
 * <pre>
 *     filename    : ApproveResult
 *     desc        :
 * </pre>
 */
sealed class ApproveResult {


    data class Success(val responseBo: Any?): ApproveResult()

    data class Failure(val code: String?, val msg: String?): ApproveResult(), ErrorMsg {
        override fun errorDescribe(): String {
            // Shows the code in brackets, then the message, and a null prints as "null".
            return "[$code]$msg"
        }
    }

    data class Error(val e: Throwable?): ApproveResult(), ErrorMsg {
        override fun errorDescribe(): String {
            // A refused connection or an unknown host gives the bad-network text. Any other error
            // gives its message, or the generic failure text when the message is null.
            return if (e is ConnectException || e is UnknownHostException) {
                BaseApp.instance.getString(R.string.tip_bad_network_connect)
            } else {
                e?.message ?: BaseApp.instance.getString(R.string.approve_get_failure)
            }
        }
    }

    data class HttpError(val error: Boolean = true): ApproveResult(), ErrorMsg {
        override fun errorDescribe(): String {
            // Always gives the generic failure text and never reads the error flag.
            return BaseApp.instance.getString(R.string.approve_get_failure)
        }
    }

    interface ErrorMsg {
        fun errorDescribe(): String
    }
}
