/*
 * Forwards update messages, tagged AppUpdate, to the LogPrinter given to setLogger; before
 * setLogger is called, every call is silently dropped.
 */
package cn.com.talletia.appupdate.utils

import cn.com.talletia.framework.data.log.LogPrinter

object AppLogger {
    private var logger: LogPrinter? = null

    fun setLogger(logger: LogPrinter) {
        this.logger = logger
    }

    fun logInfo(msg: String) {
        logger?.warn("AppUpdate", msg)
    }

    fun logError(msg: String, exception: Throwable? = null) {
        logger?.error("AppUpdate", msg, exception, null)
    }
}
