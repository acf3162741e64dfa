/*
 * Turns a throwable from a search request into a message for the user. getErrorMessage first
 * rewraps timeouts, connection failures, JSON parse errors and 4xx or 5xx HTTP errors as
 * CodedRuntimeException with a fixed code. It then passes coded errors to describeCodedError,
 * which logs them and lets getCodedMessage choose the text by subtype or code. Anything left
 * uncoded is logged and shown as the invalid-response message.
 */
package cn.com.talletia.app.ztesearch.utils.exception

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.framework.data.exception.CodedRuntimeException
import cn.com.talletia.framework.data.exception.InvalidServerResponseException
import cn.com.talletia.framework.data.exception.ServerInternalError
import cn.com.talletia.framework.data.exception.ServerRejectError
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import retrofit2.HttpException

class ErrorMessageMapper {

    companion object {

    }

    /**
     * A CodedRuntimeException passed in directly skips the rewrapping and goes straight to the
     * coded-message path.
     */
    fun getErrorMessage(throwable: Throwable): String? {
        var err = throwable

        if (err is SocketTimeoutException || err is TimeoutException) {
            err = CodedRuntimeException(1200005, BaseApp.instance.getString(R.string.search_error_tips_socket_timeout), err)
        }

        if (err is ConnectException || err is UnknownHostException) {
            err =CodedRuntimeException(1200001, BaseApp.instance.getString(R.string.search_error_tips_bad_network_connect), err)
        }

        if (err is JsonParseException) {
            err = CodedRuntimeException(1100001, BaseApp.instance.getString(R.string.search_error_server_err_invalid_response), err)
        }

        if (err is HttpException) {
            val httpErrCode = err.code()

            // For example, a 404 becomes code 1120000 with the request-failure text formatted with
            // 404, while a code outside 400..599, such as 304, stays an HttpException and gets the
            // fallback message.
            if (httpErrCode in 400..499) {
                err = CodedRuntimeException(1120000, String.format(BaseApp.instance.getString(R.string.search_server_api_request_failure), httpErrCode), err)
            }

            if (httpErrCode in 500..599) {
                err = CodedRuntimeException(1110000, String.format(BaseApp.instance.getString(R.string.search_error_tips_something_wrong_with_errocode), httpErrCode.toString()), err)
            }
        }

        return if (err is CodedRuntimeException) {
            describeCodedError(err)
        } else getFallbackMessage(err)

    }

    private fun getFallbackMessage(e: Throwable): String {
        // Logs an empty string when the throwable has no message.
        SearchLogger.log("AppErrHandler", e.message ?: "")
        return BaseApp.instance.getString(R.string.search_error_server_err_invalid_response)
    }

    private fun describeCodedError(e: CodedRuntimeException): String {
        //#log error info to file
        SearchLogger.log("AppErrHandler", e.javaClass.simpleName + ":" + e.message)
        return getCodedMessage(e)
    }

    private fun getCodedMessage(e: CodedRuntimeException): String {
        val app = BaseApp.instance

        // Subclass checks run before the errCode checks, so a ServerRejectError, for instance,
        // gets the reject text whatever its errCode.
        return if (e is ServerInternalError) {
            String.format(app.getString(R.string.search_error_server_internal_error), e.localCode)
        } else if (e is ServerRejectError) {
            app.getString(R.string.search_error_server_err_reject, e.localCode)
        } else if (e is InvalidServerResponseException) {
            app.getString(R.string.search_error_server_err_invalid_response)
        } else if (e is ServiceApiFailureError) {
            app.getString(R.string.search_server_api_request_failure, e.localCode)
        } else if (e.errCode == 1200005) {
            app.getString(R.string.search_error_tips_socket_timeout)
        } else if (e.errCode == 1200001) {
            app.getString(R.string.search_error_tips_bad_network_connect)
        } else if (e.errCode == 1100001) {
            app.getString(R.string.search_error_server_err_invalid_response)
        } else if (e.errCode == 1120000) {
            // The 4xx wrapper built in getErrorMessage lands here, and the text after the first
            // ']' in its message is shown, or the whole message if it has no ']'.
            e.message.substringAfter("]")
        } else {
            // Any other code falls back to the internal-error text with localCode.
            String.format(app.getString(R.string.search_error_server_internal_error), e.localCode)
        }
    }
}
