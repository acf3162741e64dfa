/*
 * A Lifecycle that also needs an explicit start call.
 */
package cn.com.talletia.framework.base.mvp

interface Startable : Lifecycle {
    fun start()
}
