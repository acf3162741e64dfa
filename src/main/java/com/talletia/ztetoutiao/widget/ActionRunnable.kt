/*
 * Adapts a Kotlin lambda to Runnable, invoking it on each run.
 */
package com.talletia.ztetoutiao.widget

internal class ActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
