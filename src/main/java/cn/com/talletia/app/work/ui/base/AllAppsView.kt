package cn.com.talletia.app.work.ui.base

import cn.com.talletia.app.work.ui.model.AppListItem
import cn.com.talletia.framework.base.mvp.BaseView

/**
 * @Description: 所有应用视图
 */
interface AllAppsView : BaseView {

    /**
     * 显示常用应用
     * @param frequentApps 应用列表
     */
    fun showFrequentApps(frequentApps: List<AppListItem<*>>)

    /**
     * 显示所有应用
     * @param appList 应用列表
     */
    fun showAllApps(appList: List<AppListItem<*>>)

    /**
     * 显示 Loading
     */
    fun showLoading()

    /**
     * 隐藏 Loading
     */
    fun hideLoading()
}
