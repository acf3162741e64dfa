/*
 * Creates the view model in onCreate, and once the view exists runs initData, onDataReady and
 * initViewObservable in that order.
 */
package cn.com.talletia.framework.base.templates

import android.os.Bundle
import android.view.View
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseRemoteViewModel

abstract class BaseViewModelFragment<VM : BaseRemoteViewModel<*>>
    : BaseFragment(), ViewModelHost<VM> {

    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance, so it outlives view recreation, while the three
        // view-stage hooks run again on every onViewCreated.
        viewModel = createViewModel()
    }

    /**
     * ViewModel已在onCreate中创建，在这里初始化数据和界面观察
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        onDataReady() // 当所有数据初始化完成的时候可以立即进行界面逻辑初始化
        initViewObservable()
    }

    /**
     * 当base类的viewModel数据初始化完成后，可以立即进行界面逻辑初始化
     */
    open fun onDataReady() {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
