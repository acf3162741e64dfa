/*
 * Sends search-module log messages to a lazily created log module, at info level or, through the
 * overload that takes a throwable, at error level.
 */
package cn.com.talletia.app.ztesearch.utils

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule
import kotlin.Throwable

/**
 * 搜索模块日志辅助
 */
object SearchLogger {
    private val searchLogger: LogModule by lazy { LogManager2.getModule("iCenterSearch") }
    private val httpLogger: LogModule by lazy { LogManager2.getModule("iCenterSearchHttp") }

    fun log(tag: String, msg: String) {
        getLogger().info(tag, msg)
    }

    /**
     * A call with only tag and message resolves to the info overload, so this one runs only when a
     * throwable argument is given.
     */
    fun log(tag: String, msg: String, e: Throwable? = null) {
        getLogger().error(tag, msg, e)
    }

    private fun getLogger(): LogModule = searchLogger

}
