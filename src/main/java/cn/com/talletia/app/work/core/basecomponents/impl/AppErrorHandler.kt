/*
 * Turns a throwable into a user-facing toast. Network and timeout exceptions are first wrapped as
 * coded exceptions. Coded ones then get a message chosen by their subtype or code, while all
 * others get a generic text naming the exception class. Every call is logged through the injected
 * Logger before any message is shown.
 */
package cn.com.talletia.app.work.core.basecomponents.impl

import android.widget.Toast
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.work.R
import cn.com.talletia.app.work.core.basecomponents.ErrorHandler
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.framework.data.exception.CodedRuntimeException
import cn.com.talletia.framework.data.exception.InvalidServerResponseException
import cn.com.talletia.framework.data.exception.ServerInternalError
import cn.com.talletia.framework.data.exception.ServerRejectError
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class AppErrorHandler(private val logger: Logger) : ErrorHandler {

    /**
     * Logs at error level, then delegates with showMessage set, so the single-argument form always
     * shows a toast; the delegate adds its own warn entry.
     */
    override fun handle(throwable: Throwable) {
        logger.error("AppErrHandler", "handle error", throwable)
        handle(throwable, true)
    }

    override fun handle(throwable: Throwable, showMessage: Boolean) {
        logger.warn("AppErrHandler", "handle", throwable)

        // Only the throwable itself is tested, not its cause; for example, a
        // SocketTimeoutException becomes code 1200005 and later maps to the socket-timeout tip.
        val err = if (throwable is SocketTimeoutException || throwable is TimeoutException) {
            CodedRuntimeException(1200005, "timeout", throwable)
        } else {
            throwable
        }

        // Runs on the already mapped value, so a wrapped timeout is left alone here; a
        // ConnectException or UnknownHostException becomes code 1200001.
        val ue = if (err is ConnectException || err is UnknownHostException) {
            CodedRuntimeException(
                1200001,
                "unavailable",
                err
            )
        } else {
            err
        }

        if (ue is CodedRuntimeException) {
            handleCoded(ue, showMessage)
        } else {
            handleUnexpected(ue, showMessage)
        }
    }

    private fun handleUnexpected(throwable: Throwable, showMessage: Boolean) {
        // The exception's simple class name fills the placeholder in the generic error text.
        val simpleMsg = BaseApp.instance.getString(
            R.string.work_error_unexpected_error,
            throwable.javaClass.simpleName
        )

        val message = throwable.message ?: ""
        if (showMessage) {
            showToast(simpleMsg, message)
        }
    }

    private fun handleCoded(e: CodedRuntimeException, showMessage: Boolean) {
        val msg = describeError(e)
        val detail = "${e.javaClass.simpleName}:${e.message}"

        if (showMessage) {
            showToast(msg, detail)
        }
    }

    /**
     * Picks text by the first matching type; three of the four subtype branches insert localCode,
     * while a plain CodedRuntimeException, such as those built in handle, falls through to the
     * errCode switch.
     */
    fun describeError(e: CodedRuntimeException): String {
        val app = BaseApp.instance
        return when (e) {
            is ServerInternalError -> app.getString(
                R.string.work_error_server_internal_error,
                e.localCode
            )

            is ServerRejectError -> app.getString(
                R.string.work_error_server_err_reject,
                e.localCode
            )

            is InvalidServerResponseException -> app.getString(R.string.work_error_server_err_invalid_response)

            is ServiceApiFailureError -> app.getString(
                R.string.work_server_api_request_failure,
                e.localCode
            )

            else -> {
                // 1200005: timeout, 1200001: network unavailable (see handle)
                when (e.errCode) {
                    1200005 -> app.getString(R.string.work_error_tips_socket_timeout)
                    1200001 -> app.getString(R.string.work_error_tips_bad_network_connect)
                    else -> app.getString(R.string.work_error_tips_something_wrong_with_errocode, e.errCode)
                }
            }
        }
    }

    private fun showToast(msg: String, detail: String) {
        // Only msg is shown, as a short toast on the application context.
        Toast.makeText(BaseApp.instance, msg, Toast.LENGTH_SHORT).show()
    }

}
