/*
 * Data-binding activity. initData is called from onCreate after the view model exists, and here it
 * inflates the subclass layout as a binding owned by this activity's lifecycle.
 */
package cn.com.talletia.framework.base.templates

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseRemoteViewModel

abstract class BaseBindingActivity<BD : ViewDataBinding, VM : BaseRemoteViewModel<*>> : BaseViewModelActivity<VM>() {

    lateinit var binding: BD


    /**
     * Overrides must call super first, or binding stays uninitialized.
     */
    @CallSuper
    override fun initData() {
        initBinding()
    }

    open fun initBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        binding.lifecycleOwner = this
    }



    @LayoutRes
    protected abstract fun getLayoutId(): Int

}
