/*
 * Wraps a sign-service request Single with a timeout and turns any response that is not successful
 * into a ServiceApiFailureError, so onSuccess only receives successful responses.
 */
@file:JvmName("HttpManagerKt")

package cn.com.talletia.android.sign.http

import cn.com.talletia.android.sign.http.base.SignHttpResponse
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Milliseconds: 10 * 1000 gives a 10 second timeout.
 */
const val TIME_OUT = 10 * 1000

fun <R> requestResult(reqObservable: Single<SignHttpResponse<R>>): Single<SignHttpResponse<R>> {
    return reqObservable
        .timeout(TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
        .map { response ->
            if (response.successful()) {
                response
            } else {
                // A null code passes null and an empty message to create.
                throw ServiceApiFailureError.create(
                    response.code?.code,
                    response.code?.msg ?: ""
                )
            }
        }
}
