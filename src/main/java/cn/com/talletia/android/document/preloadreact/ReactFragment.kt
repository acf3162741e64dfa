/*
 * Shows a React Native component inside a fragment. It takes a root view preloaded by
 * ReactNativePreLoader under getKeyActivityName, or otherwise starts a new one with the instance
 * manager captured in onAttach. Props from getBundle are applied in onActivityCreated, after the
 * view exists.
 */
package cn.com.talletia.android.document.preloadreact

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.talletia.android.document.DocumentHelper
import cn.com.talletia.framework.base.templates.BaseFragment
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView

abstract class ReactFragment : BaseFragment() {
    private var mReactInstanceManager: ReactInstanceManager? = null

    protected var mReactRootView: ReactRootView? = null
    private var isDestroy = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Captured once at attach; it is null when DocumentHelper has no host.
        mReactInstanceManager = DocumentHelper.documentReactNativeHost?.reactInstanceManager
    }

    abstract fun getMainComponentName(): String?
    protected abstract fun getBundle(): Bundle?

    abstract fun getKeyActivityName(): String

    protected abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreate(savedInstanceState)
        initData()
        // Looked up by the key-activity name, matching the key used by the three-argument
        // ReactNativePreLoader.preLoad.
        mReactRootView = ReactNativePreLoader.getReactRootView(getKeyActivityName())
        if (mReactRootView == null) {
            mReactRootView = ReactRootView(activity)
            // Started with no initial props; onActivityCreated supplies them through
            // setAppProperties.
            mReactRootView!!.startReactApplication(mReactInstanceManager, getMainComponentName(), null)
        }
        return mReactRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Relies on onCreateView having set the root view, which precedes onActivityCreated in the
        // fragment lifecycle.
        mReactRootView!!.setAppProperties(getBundle())
    }
}
