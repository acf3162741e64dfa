/*
 * Wraps one shared log module behind short per-level calls; d forwards to info just like i, w
 * forwards to debugDetailed, and e passes an optional throwable through.
 */
package cn.com.talletia.app.ztesso.util

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

object SSOLogger {

    private const val TAG = "SSOLog"

    /**
     * Resolved on the first log call and reused by every method after that.
     */
    private val logger: LogModule by lazy {
        LogManager2.getModule("/cn_com_talletia_app_project")
    }

    /**
     * 通过logger打印Info等级日志信息
     * @param tag
     * @param msg
     */
    fun i(tag: String, msg : String){
        logger.info(tag, msg)
    }

    /**
     * 通过logger打印Info等级日志信息
     * @param tag
     * @param msg
     */
    fun d(tag: String, msg : String){
        logger.info(tag, msg)
    }

    fun e(tag: String, msg : String, throwable: Throwable? = null){
        logger.error(tag, msg, throwable)
    }


    fun w(tag: String, msg: String) {
        logger.debugDetailed(tag, msg)
    }

    /**
     * 默认输入SSOLog
     */
    fun i(msg : String){
        i(TAG, msg)
    }
}
