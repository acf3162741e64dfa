package cn.com.talletia.app.work.ui.helper

import android.app.Activity
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.router.projects.data.ProjectInfo

/**
 * @Description: App点击事件处理类接口类
 */
interface AppClickHandler {

    /**
     * Both app and projectInfo may be null here, unlike startApp, which requires a non-null app.
     */
    fun onAppClick(activity: Activity, app: Zapp?, projectInfo: ProjectInfo?)

    /**
     * 启动应用
     *
     * @param activity Activity
     * @param app 应用
     * @param projectInfo 工作场景
     * @see [onAppClick]
     */
    fun startApp(activity: Activity, app: Zapp, projectInfo: ProjectInfo?)
}
