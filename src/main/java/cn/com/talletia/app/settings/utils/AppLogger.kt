/*
 * Forwards log calls to one log module fetched lazily on first use; debug output is written at
 * info level.
 */
package cn.com.talletia.app.settings.utils

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

object AppLogger {

    private val logger: LogModule by lazy {
        LogManager2.getModule("/cn_com_talletia_app_project")
    }

    fun info(tag: String, msg: String) {
        logger.info(tag, msg)
    }

    fun debug(tag: String, msg: String) {
        logger.info(tag, msg)
    }

    fun info(tag: String, msg: String, e: Throwable?=null) {
        // A non-null throwable's stack trace is appended after a newline, so it lands in the same
        // info entry.
        logger.info(tag, if (e == null) msg else "$msg\n${e.stackTraceToString()}")
    }

    fun error(tag: String, msg: String) {
        logger.error(tag, msg, null)
    }

}
