/*
 * Logging entry point for the app-config module, with every message going at info level to one
 * module logger.
 */
package cn.com.talletia.app

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

object AppConfigLogger {

    /**
     * The JvmName stops the generated getter getLogger from clashing with the private getLogger
     * method below.
     */
    @get:JvmName("lazyLogger")
    private val logger by lazy {
        LogManager2.getModule("AppConfig")
    }

    private fun getLogger(): LogModule {
        return logger
    }

    fun log(tag: String, msg: String) {
        getLogger().info(tag, msg)
    }

    fun print(tag: String, msg: String) {
        getLogger().info(tag, msg)
    }

    fun logMessage(msg: String) {
        // The tag is fixed to AppConfig, while log and print take the caller's tag and do the same
        // thing as each other.
        getLogger().info("AppConfig", msg)
    }


}
