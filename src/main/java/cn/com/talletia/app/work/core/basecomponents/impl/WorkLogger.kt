/*
 * Logs through a file log module and, for error and warn, also forwards the entry to a settings
 * service reached by router path when that service resolves. error writes to the file module at
 * warn level and warn writes at debugDetailed level, each with the stack trace appended when a
 * throwable is given.
 */
package cn.com.talletia.app.work.core.basecomponents.impl

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.settings.SettingInterface
import com.alibaba.android.arouter.launcher.ARouter
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter

class WorkLogger : Logger {

    /**
     * Resolved once, on first use, and the lookup itself is logged; as? yields null when the route
     * gives nothing or another type, after which the forwarding calls are skipped.
     */
    private val settingService: SettingInterface? by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_settings/settingService").navigation()
        val serviceName = service?.javaClass?.simpleName ?: "null"
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_settings/settingService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as? SettingInterface
    }
    /**
     * All levels write under the /cn_com_talletia_work module.
     */
    private val fileLogger: LogModule = LogManager2.getModule("/cn_com_talletia_work")

    private fun stackTraceOf(throwable: Throwable): String {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        throwable.printStackTrace(pw)
        // The buffer is read before the writers are closed; closing the StringWriter declares
        // IOException, hence the catch.
        val strStackTrace: String = sw.buffer.toString()
        //释放资源
        pw.close()
        try {
            sw.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return strStackTrace
    }

    override fun error(tag: String, msg: String, throwable: Throwable) {
        val strStackTrace = stackTraceOf(throwable)

        // The level letter and tag prefix the message, and the trace goes in the third argument;
        // the message-only overloads pass null there.
        settingService?.logDebugMsg("E:$tag:$msg", "", strStackTrace)
        fileLogger.warn(tag, "$msg, trace:\n$strStackTrace")
    }

    override fun error(tag: String, msg: String) {

        settingService?.logDebugMsg("E:$tag:$msg", "", null)
        fileLogger.warn(tag, msg)
    }

    override fun warn(tag: String, msg: String, throwable: Throwable) {
        val strStackTrace = stackTraceOf(throwable)

        settingService?.logDebugMsg("W:$tag:$msg", "", strStackTrace)
        fileLogger.debugDetailed(tag, "$msg, trace:\n$strStackTrace")
    }

    override fun warn(tag: String, msg: String) {

        settingService?.logDebugMsg("W:$tag:$msg", "", null)
        fileLogger.debugDetailed(tag, msg)
    }

    override fun info(tag: String, msg: String) {

        fileLogger.info(tag, msg)
    }

    override fun debug(tag: String, msg: String) {

        fileLogger.debug(tag, msg)
    }

    override fun verbose(tag: String, msg: String) {
        fileLogger.fatal(tag, msg)
    }

}
