package com.talletia.softda.appservice.router

import cn.com.talletia.router.projects.data.BasePagedBo
import cn.com.talletia.router.projects.data.ProjectInfo
import io.reactivex.ab
import io.reactivex.ac
import io.reactivex.x

/**
 * Input and output element types match; apply only delegates to applySchedulers.
 */
object ProjectListTransformer : ac<BasePagedBo<ProjectInfo>, BasePagedBo<ProjectInfo>> {
    override fun apply(upstream: x<BasePagedBo<ProjectInfo>>): ab<BasePagedBo<ProjectInfo>> {
        return upstream.run { applySchedulers() }
    }
    fun x<BasePagedBo<ProjectInfo>>.applySchedulers(): x<BasePagedBo<ProjectInfo>> {
        return this.b(io.reactivex.f.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
    }
}
