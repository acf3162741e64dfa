/*
 * Response envelope holding a status and paged data; a missing status counts as failure.
 */
package com.talletia.officelocation.http.base

class BaseResponse2<T> {

    var status: ResponseStatus? = null
    var data: BaseAppData<T>? = null

    fun isSuccess(): Boolean {
        return status?.isSuccess() ?: false
    }
}
