/*
 * Bridges screens to the project service that AppServices supplies. loadProjectList subscribes to
 * a paged project query, moves it through ProjectListTransformer, and hands the result to
 * ProjectListConsumer or ErrorConsumer. It tracks each live subscription in one shared
 * CompositeDisposable. openProject routes to the details or selection screen.
 */
package com.talletia.softda.appservice.router

import android.app.Activity
import cn.com.talletia.router.projects.data.ProjectInfo

object ProjectLauncher {

    /**
     * Holds each running list request until it ends; delete removes an entry without disposing it.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Throws if AppServices has no project service.
     */
    fun loadProjectList(key: String, pageNo : Int, pageSize: Int) {
        AppServices.getProjectService()!!.run {
            // Declared before subscribe so the doFinally lambda can refer to the Disposable that
            // subscribe has not yet returned.
            var subscription: io.reactivex.disposables.Disposable? = null
            val d = getProjectList(key, pageNo, pageSize)
                    .compose(ProjectListTransformer)
                    .doFinally { subscription?.let { disposables.delete(it) } }
                    .subscribe(ProjectListConsumer, ErrorConsumer)
            subscription = d
            disposables.add(d)
            // If the Single ended during subscribe, doFinally ran while subscription was still
            // null, so the entry is removed here.
            if (d.isDisposed) disposables.delete(d)
        }
    }

    // action 1 opens the project details, any other value opens the project selection
    fun openProject(activity: Activity,requestCode :Int,action: Int,bo: ProjectInfo) {
        if (action == 1) {
            // A missing id or name returns without opening anything.
            val projectId = bo.projectId?:return
            val projectName = bo.projectName?:return
            AppServices.getProjectService()!!.apply {
                projectDetails(activity,requestCode,false, projectId,projectName)
            }
        }else {
            AppServices.getProjectService()!!.apply {
                projectSelection(activity,requestCode)
            }
        }
    }
}
