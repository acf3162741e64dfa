/*
 * Logs through a module logger, and also forwards errors to a settings service looked up once
 * through ARouter.
 */
package cn.com.talletia.uac.util

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule
import cn.com.talletia.framework.data.utils.FrameworkLogger
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.settings.SettingInterface
import com.alibaba.android.arouter.launcher.ARouter

class UacLogger : Logger2 {

    /**
     * Resolved on the first logError; if navigation yields nothing or another type, the as? cast
     * leaves it null and forwarding is skipped.
     */
    private val settingService: SettingInterface? by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_settings/settingService").navigation()
        FrameworkLogger.info("Router", "[getRouterService]: /cn_com_talletia_settings/settingService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
        service as? SettingInterface
    }

    private val logger : LogModule = LogManager2.getModule("/cn_com_talletia_work")


    override fun logError(tag: String, msg: String) {
        settingService?.logDebugMsg("E:${tag}:${msg}", "", null)
        // Errors reach the module logger at warn level; only the settings copy carries the "E:"
        // prefix.
        logger.warn(tag, msg)
    }

    override fun logDebug(tag: String, msg: String) {
            logger.debug(tag, msg)
    }


}
