/*
 * Base fragment that destroys its registered Lifecycle objects when its view is torn down. It also
 * offers toast and progress helpers that go through the host activity.
 */
package cn.com.talletia.framework.base.mvp

import android.widget.Toast

import cn.com.talletia.framework.base.templates.BaseFragment

open class PresentationFragment: BaseFragment() {
    private val destroyables = ArrayList<Lifecycle>()

    fun addDestroyable(destroyable: Lifecycle) {
        destroyables.add(destroyable)
    }

    override fun onDestroyView() {
        destroyables.forEach {
            it.destroy()
        }
        // Cleared so that a recreated view starts with a fresh set and nothing is destroyed twice.
        destroyables.clear()
        super.onDestroyView()
    }

    fun showToast(resId: Int) {
        if (activity == null) return
        Toast.makeText(activity!!.application, resId, Toast.LENGTH_SHORT).show()
    }

    fun showProgress() {
        getActivity()?.let {
            if (it is PresentationActivity) {
                it.showProgress()
            }
        }
    }

}
