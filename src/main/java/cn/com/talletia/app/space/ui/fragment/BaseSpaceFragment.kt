/*
 * Base fragment that inflates its layout once, runs initView and then initListeners after each
 * view creation, and calls loadData on the first resume only.
 */
package cn.com.talletia.app.space.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.base.templates.BaseFragment

/**
 * <p>
 *
 * @description：共通fragment
 */
abstract class BaseSpaceFragment : BaseFragment() {

    /**
     * Cached root. onCreateView inflates it once without a parent and returns the same view on
     * every later call.
     */
    private var rootView: View? = null
    //lazy load 标志
    private var loaded = false

    fun isLoaded(): Boolean {
        return loaded
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = View.inflate(context, getLayoutId(), null)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        tryLazyLoad()
    }

    /**
     * loaded is never reset, so loadData runs once per fragment instance even if its view is
     * recreated.
     */
    private fun tryLazyLoad() {
        if (!loaded) {
            loaded = true
            SpaceLogger.logInfo(TAG, "lazyLoadData")
            loadData()
        }
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun initView() {
    }

    open fun initListeners() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 懒加载处理业务
     */
    open fun loadData() {
    }
}
