package cn.com.talletia.app.work.core

import cn.com.talletia.app.base.ui.BaseApp

/**
 * 组件容器
 */
object WorkComponentHolder {

    /**
     * Built once, on first access to this object, so the BaseApp instance must already exist by
     * then.
     */
    val workComponent = WorkComponentImpl(BaseApp.instance)

    // Callers reach the holder as `instance` and look services up through it
    val instance get() = this

    fun <T> get(serviceClass: Class<T>): T? = workComponent.getService(serviceClass)
}
