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
    private var workComponent = WorkComponentImpl(BaseApp.getInstance())

    fun getWorkComponent(): WorkComponentImpl {
        return workComponent
    }
}
