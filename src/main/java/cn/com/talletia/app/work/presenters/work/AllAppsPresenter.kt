/*
 * Loads the full app list for an AllAppsView in two stages. It first reads cached scenes with a
 * two-second timeout, then fetches remote scenes, and maps both through SceneListBuilder into list
 * items. The server request starts after the cache attempt whether that attempt succeeds or fails,
 * so the view can receive two results one after the other. updateWorkBenchServiceBar works on its
 * own path: it sends app ids for removal and shows progress until the Completable finishes.
 */
package cn.com.talletia.app.work.presenters.work

import cn.com.talletia.app.work.core.ioc.AppComponents
import cn.com.talletia.app.work.domain.repository.WorkbenchAppRepository
import cn.com.talletia.app.work.presenters.BasePresenter
import cn.com.talletia.app.work.ui.base.AllAppsView
import cn.com.talletia.app.work.ui.list.SceneListBuilder
import cn.com.talletia.app.work.ui.model.AppListItem
import cn.com.talletia.app.work.util.WorkLogger
import io.reactivex.Single
import io.reactivex.observers.DisposableCompletableObserver
import java.util.concurrent.TimeUnit

/**
 * 描述：列出全部应用
 */
class AllAppsPresenter constructor(components: AppComponents, view: AllAppsView): BasePresenter<AllAppsView>(components,view) {
    /**
     * The !! throws during construction if AppComponents returns no WorkbenchAppRepository.
     */
    private val repository: WorkbenchAppRepository = components.getService(WorkbenchAppRepository::class.java)!!
    fun removeDisposed() {
        WorkLogger.info(TAG,"listAllApps ")
        loadAllAppsFromCache()
    }

    /**
     *描述:从缓存中加载应用
     */
    private fun loadAllAppsFromCache() {
        WorkLogger.info(TAG,"listAllAppsFromCache ")
        // A cache read that takes longer than 2000 ms fails with a timeout, which sends control to
        // the server fallback below.
        val cachedItems: Single<MutableList<AppListItem<*>>> = repository.getCachedScenes()
                .timeout(2000,TimeUnit.MILLISECONDS)
                .map(SceneListBuilder.instance::mapScenesToListItem)

        subscribeSingle(cachedItems, {
            view?.showAllApps(it)
            // The server load begins only after the cached items are handed to the view, so the
            // remote result arrives second.
            loadAllAppsFromServer()
        }, {
            // A cache failure or timeout is only logged and never reported to the user. It just
            // falls through to the server request.
            loadAllAppsFromServer()
            WorkLogger.infoThrowable(TAG,"Failed to load cache \"All Apps\" data",it)
        })
    }
    /**
     *描述:从服务端加载应用
     */
    private fun loadAllAppsFromServer() {
        WorkLogger.info(TAG,"listAllAppsFromServer ")

        val allItems: Single<MutableList<AppListItem<*>>> = repository.getRemoteScenes()
                .map(SceneListBuilder.instance::mapScenesToListItem)

        subscribeSingle(allItems, {
            view?.showFrequentApps(it)
        }, {
            handleLoadAllAppsErr(it)
        })
    }

    private fun handleLoadAllAppsErr(throwable: Throwable) {
        WorkLogger.infoThrowable(TAG,"listAllApps ", throwable)
        // Passes false to the error handler here, while the removal error path passes true.
        components.errorHandler.handle(throwable,false)
        view?.showLoading()
    }


    /**
     *Desc:设置全部应用
     */
    fun updateWorkBenchServiceBar(ids:List<String>){
        WorkLogger.info(TAG,"updateWorkBenchServiceBar " +ids)
        view?.showProgress()
        // The progress shown before subscribing is hidden in both onComplete and onError.
        subscribeCompletable(repository.removeApps(ids),object : DisposableCompletableObserver(){
            override fun onComplete() {
                WorkLogger.info(TAG,"updateWorkBenchServiceBar onComplete")
                view?.hideLoading()
                view?.hideProgress()
            }

            override fun onError(e: Throwable) {
                WorkLogger.debugThrowable(TAG,"updateWorkBenchServiceBar error")
                components.errorHandler.handle(e,true)
                view?.hideProgress()
            }
        } )
    }

    fun release() {
    }

    companion object {
        private const val TAG = "AllAppsPrezt"
    }
}
