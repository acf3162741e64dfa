/*
 * Abstract fragment base that gets its ViewModel from the subclass and runs setup hooks in a fixed
 * order. The ViewModel is created in onAttach, so it is ready before onViewCreated calls initView,
 * initListener and observeData in that sequence. lazyLoad then runs on the first onResume only.
 */
package com.talletia.ztebigzee.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.com.talletia.framework.base.templates.BaseFragment

/**
 * @description：fragment基类
 */
abstract class BaseRecommandFragment<VM : BaseRecommandViewModel<*>> : BaseFragment() {

    protected lateinit var mViewModel: VM

    /**
     * Set before lazyLoad runs and never reset, so the load happens once per fragment instance,
     * even if the view is recreated or the fragment resumes again.
     */
    private var dataLoaded = false

    lateinit var mActivity: AppCompatActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)

        //3、绑定ViewModel获取实例
        mActivity = context as AppCompatActivity
        mViewModel = createViewModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //4、初始化View
        initView()
        //5、绑定监听
        initListener()
        //6、绑定数据
        observeData()
    }

    override fun onResume() {
        super.onResume()
        loadOnce()
    }

    private fun loadOnce() {
        if (!dataLoaded) {
            dataLoaded = true
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 绑定ViewModel
     * @return ViewModel实例
     */
    abstract fun createViewModel(): VM

    /**
     * 初始化View
     */
    open fun initView() {

    }

    /**
     * 初始化监听
     */
    open fun initListener() {

    }

    /**
     * 绑定数据
     */
    open fun observeData(){

    }

    /**
     * fragment首次可见的时候加载数据，真正实现懒加载
     */
    open fun lazyLoad() {

    }

}
