/*
 * Sends info-level logs to one LogManager2 module, which is looked up lazily once and then reused.
 */
package cn.com.talletia.app.zteaccount

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

internal object AppLogger {

    private val logger: LogModule by lazy {
        LogManager2.getModule("/cn_com_talletia_app_project")
    }

    fun log(tag: String, msg: String) {
        logger.info(tag, msg)
    }
}
