/*
 * View contract for the workbench tab or widget, which receives Zapp lists to show and refresh
 * requests.
 */
package cn.com.talletia.app.work.ui.base

import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.framework.base.mvp.BaseView

/**
 * @Description: WorkbenchTab/Widget View
 */
interface IWorkbenchTabView : BaseView {

    fun showZapps(zapps: List<Zapp>)

    fun refresh()
}
