package com.talletia.ztetoutiao.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.app.base.ui.BaseApp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 * A channel's page: a pull-to-refresh list (mSmartRefresh, mRecyclerView) with the update tips bar over it.
 * The view model is the page's own, of the type its subclass names. When the view is made it reads its
 * arguments, sets up its views and the refresh, then observes the view model.
 */
abstract class BaseCategoryFragment<T : BaseViewModel<*>> : BaseTopNewsFragment<T>(), OnRefreshListener {

    val viewModel: T
        get() = mViewModel

    @Suppress("UNCHECKED_CAST")
    override fun createViewModel(): T {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)).get(type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_category_fragment, container, false)
    }

    override fun initView() {
        super.initView()
        initArguments()
        initViews()
        setupRefresh()
    }

    override fun initData() {
        super.initData()
        observeViewModel()
    }

    open fun initArguments() {}

    open fun initViews() {}

    /** The pull to refresh calls [onRefresh]. */
    open fun setupRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setOnRefreshListener(this)
    }

    open fun observeViewModel() {}

    /** Whether the next page should be asked for now (the list scrolled to its end). */
    open fun checkLoadMore() {}

    override fun onRefresh(refreshLayout: RefreshLayout) {}
}
