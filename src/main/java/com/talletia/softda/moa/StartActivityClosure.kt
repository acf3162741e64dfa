/*
 * An AspectJ around-closure whose run takes its state array in a fixed order (StartActivity,
 * Context, String, JoinPoint), passes the four to StartActivity.checkAppPermissionsImpl and always
 * returns null.
 */
package com.talletia.softda.moa

import android.content.Context
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class StartActivityClosure(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        StartActivity.checkAppPermissionsImpl(
                state[0] as StartActivity,
                state[1] as Context,
                state[2] as String,
                state[3] as JoinPoint
        )
        return null
    }
}
