/*
 * Runs LoginActivity.invokePerformLogin on the activity, String and JoinPoint stored in its
 * AspectJ closure state, ignoring run's own args and returning null.
 */
package cn.com.talletia.account.ui

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/** 闭包类 */
open class LoginActivityAroundClosure(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state

        LoginActivity.invokePerformLogin(state[0] as LoginActivity,state[1] as String,state[2] as JoinPoint)

        return null
    }
}
