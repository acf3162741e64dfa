package cn.com.talletia.app.zteaccount.ui

import android.content.Context

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class PersonalInfoActivityClosure(arguments: Array<Any?>) : AroundClosure(arguments) {
    /**
     * State slots are fixed: 0 target, 1 cast to Context, 2 appId, 3 id, 4 join point. Any other
     * order throws ClassCastException.
     */
    override fun run(arguments: Array<out Any>): Any? {
        val `this` = this.state[0]
        val iLogService = this.state[1]
        val appId = this.state[2]
        val id = this.state[3]
        PersonalInfoActivity.aroundBody(`this` as PersonalInfoActivity, iLogService as Context, appId as String, id as String, this.state[4] as JoinPoint)
        return null
    }
}
