/*
 * Single teardown callback. BasePresenter implements it and views invoke it.
 */
package cn.com.talletia.framework.base.mvp

interface Lifecycle {
    fun destroy()
}
