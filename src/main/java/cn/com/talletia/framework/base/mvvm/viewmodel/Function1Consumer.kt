package cn.com.talletia.framework.base.mvvm.viewmodel

import io.reactivex.functions.Consumer

/**
 * 决绝 kotlin invoke 和 RxJava invoke 的冲突
 */
internal class Function1Consumer<T>(private val callback: (T) -> Unit) : Consumer<T> {
    /**
     * Forwards each value from RxJava straight to the Kotlin callback.
     */
    override fun accept(t: T) = callback(t)
}
