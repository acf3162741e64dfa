package cn.com.talletia.framework.base.templates

import cn.com.talletia.framework.base.mvvm.viewmodel.BaseRemoteViewModel

/**
 * Both base activities and base fragments call createViewModel first, then initData, then
 * initViewObservable.
 */
interface ViewModelHost<VM : BaseRemoteViewModel<*>> {
    /**
     * 不论是 base activity 还是 base fragment， 都会有实现的标准 viewModel 实现代码，抽象出来
     */
    fun createViewModel(): VM


    /**
     * 初始化数据的方法
     */
    fun initData()

    /**
     * 初始化界面对数据的观察
     */
    fun initViewObservable()
}
