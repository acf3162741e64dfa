/*
 * Wraps Rx network requests so that each one times out after 15 seconds and its server envelope
 * becomes either the payload or an error. The two Single helpers pass each response through a
 * private extractor that returns the payload on success and throws otherwise. The Completable
 * helper goes through a nested Callable that completes or errors on the success flag alone. Every
 * helper is deferred, so the timeout and mapping chain is built anew for each subscriber.
 */
package cn.com.talletia.app.work.data.helper

import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.framework.base.response.AppReturnData
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.exception.InvalidServerResponseException
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

open class ApiRequestHelper(open val logger: Logger) {

    companion object {
        /**
         * Tag passed to the logger for every non-success response logged here.
         */
        private const val TAG = "Repo"
    }

    /**
     * Builds a plain text line; for example, apiName "login" and parameters "u=1" give "API:
     * login,params:u=1".
     */
    fun formatApiLog(apiName: String, parameters: String): String {
        return "API: $apiName,params:$parameters"
    }

    fun <R> performSingleListResultApi(reqObservable: Single<BaseListResponse<R>>, requestInfo: String = ""): Single<List<R>> {
        return Single.defer {
            // If no response arrives within 15000 ms, the timeout operator fails the stream with a
            // TimeoutException instead of emitting a mapped list.
            reqObservable.timeout(15000, TimeUnit.MILLISECONDS).map { r->
                extractListResult(r, requestInfo)
            }
        }
    }

    // Returns the list payload, or throws when the response failed or carries no payload
    private fun <R> extractListResult(resp: BaseListResponse<R>, requestInfo: String): List<R> {
        val bo = resp.bo
        // A success flag alone is not enough: a successful response with a null list is rejected
        // as malformed, so callers never receive null.
        if (resp.isSuccess && bo != null){
            return bo
        } else if(resp.isSuccess && bo == null){
            throw InvalidServerResponseException("bo is null.")
        } else {
            // Only the failure branch is logged, and the thrown error carries svcCode plus
            // requestInfo so the caller can tell which request failed.
            logger.debug(TAG, " not success code=${resp.svcCode},msg=${resp.message}")
            throw ServiceApiFailureError.create(resp.svcCode, "$requestInfo,response msg:${resp.message}")
        }
    }

    /**
     * Supplies the Completable to Completable.defer, so the timeout chain is assembled at
     * subscribe time rather than when performCompletableApi is called.
     */
    private class CompletableApiTask(private val reqObservable: Single<AppReturnData>, private val requestInfo: String): Callable<Completable> {

        companion object {
            const val TIMEOUT_MS = 15 * 1000
        }

        override fun call(): Completable {
            return createCompletable()
        }

        private fun createCompletable(): Completable {
            // Only the success flag is checked here; any payload in the response is ignored.
            return reqObservable.timeout(TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS).flatMapCompletable { resp->
                if (resp.isSuccess) {
                    Completable.complete()
                } else {
                    Completable.error(ServiceApiFailureError.create(resp.svcCode, "$requestInfo,response msg:${resp.message}"))
                }
            }
        }
    }

    fun performCompletableApi(reqObservable: Single<AppReturnData>, requestInfo: String): Completable {
        return Completable.defer(CompletableApiTask(reqObservable, requestInfo))
    }

    fun <R> performSingleApi(reqObservable: Single<BaseResponse<R>>, requestInfo: String): Single<R> {
        return Single.defer {
            reqObservable.timeout(15000, TimeUnit.MILLISECONDS).map { r->
                extractSingleR(r, requestInfo)
            }
        }
    }

    // Returns the payload, or throws when the response failed or carries no payload
    private fun <R> extractSingleR(resp: BaseResponse<R>, requestInfo: String): R {
        val bo = resp.bo
        if (resp.isSuccess && bo != null){
            return bo
        } else if(resp.isSuccess && bo == null){
            throw InvalidServerResponseException("bo is null.")
        } else {
            logger.debug(TAG, " not success code=${resp.svcCode},msg=${resp.message}")
            throw ServiceApiFailureError.create(resp.svcCode, "$requestInfo,response msg:${resp.message}")
        }
    }
}
