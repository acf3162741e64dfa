/*
 * Sends tagged messages to one logger module, looked up from LogManager2 on first use and reused
 * afterwards.
 */
package com.talletia.officelocation.utils

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

object LogHelper {
    private val logger: LogModule by lazy {
        LogManager2.getModule("/cn_com_talletia_app_project")
    }

    fun logInfo(tag: String, msg: String) {
        logger.info(tag, msg)
    }

    fun logWarn(tag: String, msg: String) {
        logger.info(tag, msg)
    }
}
