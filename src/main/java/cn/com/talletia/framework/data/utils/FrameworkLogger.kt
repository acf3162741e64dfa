/*
 * Forwards messages to the "base" log module, fetched lazily on the first call and then shared;
 * the tag for info defaults to "base".
 */
package cn.com.talletia.framework.data.utils

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

object FrameworkLogger {

    private val logger :LogModule by lazy {
         LogManager2.getModule("base")
    }

    fun info(tag: String = "base", msg: String) {
        logger.info(tag,msg)
    }

    fun debug(tag: String, msg: String) {
        logger.debug(tag, msg)
    }
}
