package com.talletia.ztetoutiao.utils

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

/**
 * @Description:模块日志工具类
 */
object TopNewsLogger {
    /**
     * 返回模块logger
     */
    private val logger: LogModule by lazy{
        // Resolved on the first log call.
        LogManager2.getModule("/cn_com_talletia_topNews/TopNewsService")
    }

    /**
     * 备用模块logger，与logger取自同一模块
     */
    private val fallbackLogger: LogModule by lazy {
        LogManager2.getModule("/cn_com_talletia_topNews/TopNewsService")
    }

    /**
     * @param tag   日志Tag
     * @param msg   日志内容
     */
    fun log(tag: String, msg: String) {
        // Logged at info level.
        getLogger().info(tag, msg)
    }

    /**
     * @param tag   日志Tag
     * @param msg   日志内容
     * @param t     异常对象
     */
    fun logWithThrowable(tag: String, msg: String, t: Throwable?) {
        // Logged at error level. t may be null.
        getLogger().error(tag, msg,t)
    }

    /**
     * All logging goes through logger.
     */
    @JvmName("moduleLogger")
    private fun getLogger(): LogModule {
        return logger
    }
}
