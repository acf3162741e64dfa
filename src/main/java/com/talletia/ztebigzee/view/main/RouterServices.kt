package com.talletia.ztebigzee.view.main

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The router service at path, or null when none of type T is registered there; the lookup is logged.
 */
inline fun <reified T> azRouter(path: String): T? {
    val service = ARouter.getInstance().build(path).navigation()
    Logger2.info("Router", "[getRouterService]: $path = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
    return service as? T
}

/**
 * As azRouter: the space service's lookup.
 */
inline fun <reified T> azRouter2(path: String): T? = azRouter<T>(path)
