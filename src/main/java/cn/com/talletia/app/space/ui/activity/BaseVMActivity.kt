/*
 * Maps the ViewModel uiState LiveData onto loading and toast hooks and registers that observer
 * once the base layout and init hooks have run. getViewModel is called during onCreate, so the
 * ViewModel must already be available then. Subclasses can override each hook, and the two toast
 * hooks show the same operate_fail text by default.
 */
package cn.com.talletia.app.space.ui.activity

import android.widget.Toast
import androidx.lifecycle.Observer
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.ui.viewmodel.ApiErrorState
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.ErrorState
import cn.com.talletia.app.space.ui.viewmodel.Idle
import cn.com.talletia.app.space.ui.viewmodel.Loading

abstract class BaseVMActivity : BaseSpaceActivity() {
    abstract fun getViewModel(): BaseViewModel
    /**
     * Data-binding subclasses replace this override and register the observer themselves.
     */
    override fun initLayout() {
        super.initLayout()
        observeViewModelState()
    }

    protected fun observeViewModelState() {

        // Observing with this activity as owner delivers states only while it is started and
        // removes the observer on destroy.
        getViewModel().uiState.observe(this, Observer {
            when (it) {
                Idle -> showLoading()
                Loading -> hideLoading()
                is ApiErrorState -> {
                    hideLoading()
                    showErrorToast()
                }
                is ErrorState -> {
                    hideLoading()
                    showFailureToast()
                }
            }
        })
    }

    open fun showLoading() {
        showProgress()
    }

    open fun hideLoading() {
        hideProgress()
    }

    open fun showErrorToast() {
        Toast.makeText(this, getString(R.string.operate_fail), Toast.LENGTH_SHORT).show()
    }

    open fun showFailureToast() {
        Toast.makeText(this, getString(R.string.operate_fail), Toast.LENGTH_SHORT).show()
    }
}
