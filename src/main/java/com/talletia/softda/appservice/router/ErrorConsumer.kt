/*
 * Acts as the error callback of the project-list subscription: each throwable goes to
 * handleServiceError, which checks whether its class is a ServiceApiFailureError.
 */
package com.talletia.softda.appservice.router

import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import io.reactivex.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handleServiceError(t)
    }
    fun handleServiceError(e: Throwable) {
        ServiceApiFailureError::class.java.isAssignableFrom(e.javaClass)
    }
}
