package cn.com.talletia.app.zteaccount.ui

import android.content.Context

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class PersonalInfoActivityClosure(arguments: Array<Any?>) : AroundClosure(arguments) {
    /**
     * State slots are fixed: 0 target, 1 cast to Context, 2 functionName, 3 number, 4 join point. Any other
     * order throws ClassCastException.
     */
    override fun run(arguments: Array<out Any>): Any? {
        val activity = this.state[0]
        val context = this.state[1]
        val functionName = this.state[2]
        val number = this.state[3]
        PersonalInfoActivity.aroundBody(activity as PersonalInfoActivity, context as Context, functionName as String, number as String, this.state[4] as JoinPoint)
        return null
    }
}
