/*
 * Creates the view model right after BaseActivity.onCreate, then runs initData and then
 * initViewObservable, so both can already use viewModel.
 */
package cn.com.talletia.framework.base.templates

import android.os.Bundle
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseRemoteViewModel

/**
 * ViewModel初始化的Activity基类
 * 将ViewModel声明在基类，统一执行ViewModel初始化后的相关方法。详见{「@see」[ViewModelHost.initData] [ViewModelHost.initViewObservable]}
 */
abstract class BaseViewModelActivity<VM : BaseRemoteViewModel<*>>: BaseActivity(), ViewModelHost<VM> {
    /**
     * 获取ViewModel对象
     */
    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        // Runs before observers are set up; BaseBindingActivity sets the content view here.
        initData()
        initViewObservable()
    }

}
