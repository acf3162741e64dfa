/*
 * Error-reporting contract: gives message text for coded errors and handles errors with or without
 * a toast.
 */
package com.example.ztefavorite.contract

import cn.com.talletia.framework.data.exception.CodedRuntimeException

interface ErrHandler {
    fun getCodedErrMsg(e: CodedRuntimeException): String

    fun handle(e: Throwable)

    fun handle(err: Throwable, showToast: Boolean)
}
