/*
 * Drives the workbench tab's "my apps" list. It fetches apps from the WorkbenchAppRepository,
 * either cached or remote, through subscribeSingle, so both arrive on the UI thread at
 * view?.showZapps. A cache failure is only logged. A server failure goes to the shared error
 * handler and then asks the view to refresh. Download-count updates and app collection are passed
 * straight to the repository.
 */
package cn.com.talletia.app.work.presenters

import android.content.Context
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.work.R
import cn.com.talletia.app.work.core.ioc.AppComponents
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.domain.repository.WorkbenchAppRepository
import cn.com.talletia.app.work.tracking.EventReporter
import cn.com.talletia.app.work.ui.base.IWorkbenchTabView
import cn.com.talletia.app.work.util.WorkLogger
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Workbench tab presenter.
 *
 * @param components
 * @param view
 */
class WorkbenchTabPresenter(components: AppComponents,
                           view: IWorkbenchTabView) :
        BasePresenter<IWorkbenchTabView>(components, view) {

    /**
     * Repository.
     */
    private val repository = components.getService(WorkbenchAppRepository::class.java)

    /**
     * Load my apps from cache.
     */
    fun loadMyAppsFromCache() {
        WorkLogger.info("workbenchPrezt", "getMyAppsFromCache ")
        // repository comes from getService and may be null; `!!` here throws if no
        // WorkbenchAppRepository is registered.
        subscribeSingle(repository!!.getCachedApps(),
                { data -> view?.showZapps(data) },
                { e -> logCacheError(e) })
    }

    /**
     * Log cache error.
     */
    private fun logCacheError(e: Throwable) {
        WorkLogger.debugThrowable("workbenchPrezt", "getMyAppsFromCache", e)
    }

    /**
     * Load my apps from server.
     */
    fun loadMyAppsFromServer() {
        WorkLogger.info("workbenchPrezt", "getMyAppsFromServer ")
        // Each server load also reports a tracking event whose label comes from a string resource.
        EventReporter.report("Work_enter_list_my_apps", BaseApp.instance.getString(R.string.work_track_tag_load_my_app))
        requestMyApps()
    }

    /**
     * Request my apps.
     */
    private fun requestMyApps() {
        subscribeSingle(repository!!.getRemoteApps(), { data -> view?.showZapps(data) }, { e -> onLoadFailed(e) })
    }


    /**
     * Update download count.
     */
    fun updateDownloadCount(app: Zapp) {
        WorkLogger.info("workbenchPrezt", "updateDownloadCount scenes ${app.chName}")
        repository!!.updateDownloadCount(app)
    }

    /**
     * On load failed.
     */
    private fun onLoadFailed(e: Throwable) {
        WorkLogger.debugThrowable("workbenchPrezt", "getMyApps", e)
        // The false argument is passed to the error handler for every remote load failure.
        components.errorHandler.handle(e, false)
        // After a failed load, the view is asked to refresh even though no data arrived.
        view?.refresh()
    }

    /**
     * Collect apps.
     */
    fun collectApps(ctx: Context, list: ConcurrentLinkedQueue<Zapp>) {
        // Unlike the load methods, this does nothing when no repository is registered.
        repository?.collectApps(ctx, list)
    }

    companion object


}
