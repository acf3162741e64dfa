/*
 * Adapts a Kotlin lambda to RxJava's Consumer so it can be passed to subscribe.
 */
package com.talletia.app.android.event.mvp

import io.reactivex.functions.Consumer

internal class ActionConsumer<T>(private val action: (T) -> Unit) : Consumer<T> {
    override fun accept(value: T) = this.action(value)
}
