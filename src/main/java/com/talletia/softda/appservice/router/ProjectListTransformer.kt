/*
 * Runs the project-list request on the IO scheduler and delivers its result on the Android main
 * thread. The consumer therefore posts its EventBus event from the main thread. The transformer
 * adds only these two scheduler steps.
 */
package com.talletia.softda.appservice.router

import cn.com.talletia.router.projects.data.BasePagedBo
import cn.com.talletia.router.projects.data.ProjectInfo
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

object ProjectListTransformer : SingleTransformer<BasePagedBo<ProjectInfo>, BasePagedBo<ProjectInfo>> {
    override fun apply(upstream: Single<BasePagedBo<ProjectInfo>>): SingleSource<BasePagedBo<ProjectInfo>> {
        return upstream.run { applySchedulers() }
    }
    fun Single<BasePagedBo<ProjectInfo>>.applySchedulers(): Single<BasePagedBo<ProjectInfo>> {
        return this.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }
}
