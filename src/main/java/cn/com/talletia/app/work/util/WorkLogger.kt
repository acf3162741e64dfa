/*
 * Sends this module's logs to a LogModule fetched from LogManager2 on first use and then reused.
 */
package cn.com.talletia.app.work.util

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

object WorkLogger {

    private val loggerLazy: Lazy<LogModule> = lazy { LogManager2.getModule("/cn_com_talletia_app_project") }

    private val logger: LogModule
        get() = loggerLazy.value

    /**
     * debug and info both log through logger.info; infoThrowable and error log through
     * logger.error.
     */
    fun debug(tag: String, msg: String) {
        logger.info(tag, msg)
    }

    /**
     * The throwable goes as a one-element array, or null when absent.
     */
    fun debugThrowable(tag: String, msg: String, e: Throwable? = null) {
        logger.info(tag, msg, e?.let { arrayOf<Any>(it) })
    }

    fun info(tag: String, msg: String) {
        logger.info(tag, msg)
    }

    fun infoThrowable(tag: String, msg: String, e: Throwable? = null) {
        logger.error(tag, msg, e)
    }

    fun error(tag: String, msg: String) {
        logger.error(tag, msg, null)
    }
}
