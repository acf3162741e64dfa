/*
 * What a presenter may call on its screen, including registering teardown callbacks.
 */
package cn.com.talletia.framework.base.mvp

interface BaseView {
    fun showProgress()
    fun hideProgress()
    fun showToast(resId: Int)
    fun addDestroyable(destroyable: Lifecycle)
}
