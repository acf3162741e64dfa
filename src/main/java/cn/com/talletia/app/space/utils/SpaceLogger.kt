/*
 * Forwards tagged messages to the space log module, fetched lazily on first use and then reused;
 * the four methods map onto that module's debug, error and warn calls.
 */
package cn.com.talletia.app.space.utils

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

/**
 * 功能描述：Logger封装
 */
object SpaceLogger {
    private val logger: LogModule by lazy {
        LogManager2.getModule("/cn_com_talletia_space")
    }

    fun logDebug(tag: String, msg: String) {
        logger.debug(tag, msg)
    }

    fun logDebugWithError(tag: String, msg: String, thr: Throwable? = null) {
        logger.error(tag, msg, thr)
    }

    fun logInfo(tag: String, msg: String) {
        logger.debug(tag, msg)
    }

    fun logInfoWithError(tag: String, msg: String, thr: Throwable? = null) {
        logger.warn(tag, msg, thr)
    }
}
