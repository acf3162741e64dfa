package cn.com.talletia.framework.base.mvvm.viewmodel

import io.reactivex.functions.Action

/**
 * 决绝 kotlin invoke 和 RxJava invoke 的冲突
 */
internal class Function0Action(private val action: () -> Unit) : Action {
    /**
     * Lets a Kotlin lambda be passed where RxJava expects an Action.
     */
    override fun run() {
        action()
    }
}
