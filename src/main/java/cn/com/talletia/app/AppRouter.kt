/*
 * Static facade that looks up the main app service through ARouter on every call and passes config
 * and module queries on to it. Each lookup logs a warning with the class found and a short stack
 * trace.
 */
package cn.com.talletia.app

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.JvmStatic

/**
 * Desc: 供外部组件引用通过路由判断主应用当前配置的模块接口
 */
object AppRouter {

    /**
     * 获取远端配置的的App配置信息
     * @param refresh 是否直接请求新配置
     */
    @JvmStatic
    fun getAppConfig(refresh: Boolean = false): AppConfig? {
        return getAppMainService().getAppConfig(refresh)
    }


    /**
     * 是否开启指定的模块
     * @param moduleCode 模块编号
     */
    @JvmStatic
    fun isModuleEnabled(moduleCode: String): Boolean {
        return getAppMainService().isModuleAvailable(moduleCode)
    }

    @JvmStatic
    fun getAppMainService(): AppMainInterface {
        // There is no caching, so each call resolves the route again.
        val routeService: Any? = ARouter.getInstance()
            .build("/appMain/appMainService")
            .navigation()
        Logger2.warn("Router", "[getRouterService]: /appMain/appMainService = ${ routeService?.javaClass?.simpleName ?: "null"}, " +
                StackTraceUtils.formatStackTrace(3))
        // A null or non-matching result fails this cast with an exception instead of returning
        // null.
        return routeService as AppMainInterface
    }


}
