/*
 * Forwards info and error messages to the CalApp log module, created on first use; error calls
 * pass no throwable.
 */
package cn.com.talletia.lib.calapplog

import cn.com.talletia.app.base.logger.LogManager2

object CalAppLogger {
    private val logger by lazy { LogManager2.getModule("CalApp") }

    fun info(tag:String,msg:String){
        logger.info(tag,msg)
    }

    fun error(tag:String,msg:String){
        logger.error(tag,msg,null)
    }
}
