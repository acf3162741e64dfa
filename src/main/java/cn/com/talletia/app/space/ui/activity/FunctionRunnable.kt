/*
 * Adapts a no-argument Kotlin function into a Runnable, discarding the function's return value.
 */
package cn.com.talletia.app.space.ui.activity

import kotlin.jvm.functions.Function0

class FunctionRunnable(private val action: Function0<Any>) : Runnable {
    override fun run() {
        action.invoke()
    }
}
