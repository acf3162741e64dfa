/*
 * Turns any error in an RxJava stream into an empty project list, so subscribers get no failure
 * signal.
 */
package cn.com.talletia.app.projects

import cn.com.talletia.router.projects.data.ProjectInfo

import io.reactivex.functions.Function

object EmptyListOnError : Function<Throwable, List<ProjectInfo>> {
    override fun apply(it: Throwable): List<ProjectInfo> {
        return emptyList()
    }
}
