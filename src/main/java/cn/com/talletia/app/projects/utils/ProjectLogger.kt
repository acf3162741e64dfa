/*
 * Sends project debug messages at info level to one log module, looked up from LogManager2 on
 * first use and reused after.
 */
package cn.com.talletia.app.projects.utils

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

/**
 * 函数描述：调试日志工具类
 */
object ProjectLogger {
    private val logger: LogModule by lazy { LogManager2.getModule("/cn_com_talletia_app_project") }
    fun log(tag: String, msg: String) {
        logger.info(tag, msg)
    }
}
