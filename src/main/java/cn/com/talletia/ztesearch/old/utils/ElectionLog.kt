/*
 * Sends election module logs to a named logger module, which is fetched lazily on first use; debug
 * messages are written at info level.
 */
package cn.com.talletia.ztesearch.old.utils

import cn.com.talletia.app.base.logger.LogManager2

object ElectionLog {

    private val logger by lazy { LogManager2.getModule("/cn_com_talletia_election") }

    fun debug(tag: String,msg:String){
        logger.info(tag,msg)
    }

    fun info(tag: String,msg:String){
        logger.info(tag,msg)
    }

    fun error(tag: String,msg:String,e: Throwable? = null){
        logger.error(tag,msg,e)
    }
}
