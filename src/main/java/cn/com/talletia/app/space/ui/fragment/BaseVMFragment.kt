/*
 * Base fragment that observes its view model's uiState from onCreate and turns each state into
 * loading and failure callbacks for subclasses. API failures go to onFail and other errors go to
 * onError.
 */
package cn.com.talletia.app.space.ui.fragment

import android.os.Bundle

import androidx.lifecycle.Observer

import cn.com.talletia.app.space.ui.viewmodel.ApiErrorState
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.ErrorState
import cn.com.talletia.app.space.ui.viewmodel.Idle
import cn.com.talletia.app.space.ui.viewmodel.Loading
import cn.com.talletia.app.space.ui.viewmodel.UiState
import cn.com.talletia.app.space.utils.SpaceLogger

/**
 * <p>
 *
 * @description：启用ViewModel的fragment基类
 */
abstract class BaseVMFragment : BaseSpaceFragment() {

   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeUiState()
    }

    private fun observeUiState() {
        // Registered in onCreate with the fragment as lifecycle owner, before any view exists.
        // ApiErrorState is tested before ErrorState, so it always reaches onFail. Both error
        // branches hide loading first and then log the details.
        getViewModel().uiState.observe(this, object : Observer<UiState> {
            override fun onChanged(it: UiState?) {
                if (it == Idle) {
                    onLoading()
                } else if (it == Loading) {
                    hideLoading()
                } else if (it is ApiErrorState) {
                    hideLoading()
                    onFail()
                    SpaceLogger.logDebug(TAG, "FailState code:${it.code} message:${it.message}")
                } else if (it is ErrorState) {
                    hideLoading()
                    onError()
                    SpaceLogger.logDebug(TAG, "ErrorState message:${(it.exception).message}")
                }
            }
        })
    }

    /**
     * 页面loading显示
     */
   open fun onLoading(){
    }

    /**
     * 页面loading关闭
     */
    open fun hideLoading(){
    }

    /**
     * 页面加载资源失败时候
     */
    open fun onFail(){
    }

    /**
     * 页面加载资源错误时候
     */
    open fun onError(){
    }

    /**
     * Called from onCreate, so it must return a usable view model before the view is created.
     */
    abstract fun getViewModel():BaseViewModel

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
