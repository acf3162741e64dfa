/*
 * Base activity that, in onCreate and after the superclass setup, gets its view model once from
 * the subclass's createViewModel and keeps it privately.
 */
package com.talletia.ztetoutiao.base

import android.os.Bundle

import cn.com.talletia.framework.base.templates.BaseActivity

import com.talletia.ztetoutiao.viewmodel.BaseViewModel

abstract class BaseTopNewsActivity<T : BaseViewModel<*>> : BaseActivity() {
    private lateinit var viewModel: T

    abstract fun createViewModel(): T
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
    }
}
