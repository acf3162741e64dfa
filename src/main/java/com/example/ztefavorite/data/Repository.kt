/*
 * Turns RxJava Single requests that return the framework's response wrappers into plain results: a
 * list, one object, or a completion. Each perform method builds its chain only on subscription,
 * applies a 15 second timeout, then checks isSuccess. On success it yields bo or completes. A
 * success with a null bo becomes InvalidServerResponseException, and a failure becomes
 * ServiceApiFailureError carrying svcCode and a message made from requestInfo and the server
 * message.
 */
package com.example.ztefavorite.data

import cn.com.talletia.framework.base.response.AppReturnData
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.exception.InvalidServerResponseException
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

open class Repository {


    /**
     * For example, getRequestInfo("list", "page=1") gives "API: list,params:page=1", which the
     * perform methods put before ",response msg:" in failure errors.
     */
    fun getRequestInfo(apiName: String, parameters: String): String = "API: $apiName,params:$parameters"
    /**
     * 处理返回List的接口
     */
    fun <R> performSingleListResultApi(reqObservable: Single<BaseListResponse<R>>,
                                       requestInfo: String = ""): Single<MutableList<R>> {
        // defer builds the timeout chain anew for each subscriber.
        return Single.defer {
            // REQ_TIME_OUT is 15000 ms, so a response arriving later ends the Single with a
            // timeout error instead of a value.
            reqObservable.timeout(REQ_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
                    .map({ result ->
                        when {
                            result.isSuccess && result.bo != null -> result.bo
                            // An empty result must arrive as an empty list, because a null bo is
                            // an error even when isSuccess is true.
                            result.isSuccess && result.bo == null -> throw InvalidServerResponseException("bo is null.")
                            else -> throw ServiceApiFailureError.create(result.svcCode, "$requestInfo,response msg:${result.message}")
                        }
                    })
        }
    }

    /**
     * 处理返回AppReturnData的接口
     */
    fun performCompletableApi(reqObservable: Single<AppReturnData>, requestInfo: String): Completable {
        return Completable.defer {
            reqObservable.timeout(REQ_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
                    .flatMapCompletable({  response ->
                        if (response.isSuccess) {
                            return@flatMapCompletable Completable.complete()
                        }
                        // The error keeps the server's svcCode, while timeout and request errors
                        // pass through unchanged.
                        return@flatMapCompletable Completable.error(ServiceApiFailureError.create(response.svcCode, "$requestInfo,response msg:${response.message}"))
                    })
        }
    }
    /**
     * 处理返回BaseResponse的接口
     */
    fun <R> performSingleResultApi(reqObservable: Single<BaseResponse<R>>, requestInfo: String): Single<R> {
        return Single.defer {
            reqObservable.timeout(REQ_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
                    .map({ result ->
                        when {
                            // Same checks as the list method, for an endpoint that returns one
                            // object.
                            result.isSuccess && result.bo != null -> result.bo
                            result.isSuccess && result.bo == null ->
                                throw InvalidServerResponseException("bo is null.")
                            else ->
                                throw ServiceApiFailureError.create(result.svcCode, "$requestInfo,response msg:${result.message}")
                        }
                    })
        }
    }


    companion object {
        private val TAG = "Repo"

        /**
         * 请求超时时间(毫秒)
         */
        const val REQ_TIME_OUT = 15000
    }
}
