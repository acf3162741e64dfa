/*
 * Replaces the base layout step so that DataBinding inflates the screen and observes with this
 * activity's lifecycle, then runs the same init hooks and unbinds on destroy.
 */
package cn.com.talletia.app.space.ui.activity

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * [DB] 为 DataBinding 生成的类
 */
abstract class BaseDataBindVMActivity<DB : ViewDataBinding> : BaseVMActivity() {
    lateinit var mDataBind: DB

    override fun initLayout() {
        mDataBind = DataBindingUtil.setContentView(this, getLayoutId())
        mDataBind.lifecycleOwner = this
        // super.initLayout is not called, so the ViewModel observer is registered here, once,
        // before the hooks run.
        observeViewModelState()
        initViews()
        initData()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        mDataBind.unbind()
    }
}
