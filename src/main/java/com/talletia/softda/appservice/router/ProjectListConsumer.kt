/*
 * Turns a page of projects into a TeamListResultEvent on the default EventBus, carrying the total
 * count and at most one project.
 */
package com.talletia.softda.appservice.router

import cn.com.talletia.router.projects.data.BasePagedBo
import cn.com.talletia.router.projects.data.ProjectInfo
import com.talletia.softda.appservice.event.TeamListResultEvent
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

object ProjectListConsumer : Consumer<BasePagedBo<ProjectInfo>> {
    override fun accept(bo: BasePagedBo<ProjectInfo>) {
        postProjectListEvent(bo)
    }
    fun postProjectListEvent(bo: BasePagedBo<ProjectInfo>) {
        // A null or empty rows list still posts the total, with null as the project; for example,
        // total 0 with no rows posts (0, null).
        if (bo.rows == null || bo.rows!!.isEmpty()) {
            bo.total?.toInt()?.let { EventBus.getDefault().post(TeamListResultEvent(it, null)) }
            return
        }
        // Only the first row is carried; a null total posts nothing.
        bo.total?.toInt()?.let { EventBus.getDefault().post(TeamListResultEvent(it, bo.rows!![0])) }
    }
}
