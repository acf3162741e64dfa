/*
 * Looks up an ARouter service by path. It logs a warning with the path, the simple class name of
 * the returned object (or "null") and a formatted stack trace. It then casts the result to the
 * caller's provider type, and the result is null when navigation returns nothing.
 */
@file:JvmName("RouterKt")

package cn.com.talletia.framework.data.extension

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils

import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 关于路由的一些扩展操作
 */
fun <T : IProvider> getRouterService(router: String, callback: NavigationCallback?): T? {
    val any = ARouter.getInstance().build(router).navigation(null, callback)
    val simpleName = any?.javaClass?.simpleName ?: "null"
    Logger2.warn(
        "Router",
        "2Java [getRouterService]: $router = $simpleName, ${
            StackTraceUtils.formatStackTrace(3)
        }"
    )
    return any as T?
}
