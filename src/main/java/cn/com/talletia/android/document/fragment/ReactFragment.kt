/*
 * Base fragment that supplies a React Native root view to a subclass. onAttach takes the instance
 * manager from the shared document host. onCreateView lets the subclass load its data, then reuses
 * a preloaded root view for the subclass key or, if none exists, creates one and starts the named
 * component. onActivityCreated then passes the subclass bundle to that view as app properties.
 */
package cn.com.talletia.android.document.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.com.talletia.android.document.DocumentHelper
import cn.com.talletia.android.document.preloadreact.ReactNativePreLoader
import cn.com.talletia.framework.base.templates.BaseFragment

import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactRootView

public abstract class ReactFragment : BaseFragment() {
    private var isDestroy: Boolean = false
    protected var mReactRootView: ReactRootView? = null
    private var mReactInstanceManager: ReactInstanceManager? = null

    abstract fun getMainComponentName(): String?

    abstract fun getKeyActivityName(): String;

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val documentReactNativeHost: ReactNativeHost? = DocumentHelper.documentReactNativeHost
        // Left null when DocumentHelper provides no host. That null manager is then what a newly
        // created root view is started with.
        mReactInstanceManager = documentReactNativeHost?.reactInstanceManager
    }

    /**
     * @param inflater 布局加载器
     * @param container 容器
     * @param savedInstanceState Bundle
     * @return  View
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreate(savedInstanceState)
        // Runs before the lookups below, so subclasses can set the key and component name they
        // return from their arguments.
        initData()
        mReactRootView = ReactNativePreLoader.getReactRootView(getKeyActivityName())
        if(null == mReactRootView){
            //如果预加载失败则进行动态加载
            mReactRootView = ReactRootView(activity)
            //通过JS开启应用
            mReactRootView!!.startReactApplication(mReactInstanceManager, getMainComponentName(), null)
        }
        return mReactRootView
    }

    protected abstract fun getBundle():Bundle?;
    protected abstract fun initData();
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onCreateView has already run by this point, so the root view has been assigned.
        mReactRootView!!.setAppProperties(getBundle())
    }

    override fun showProgress(touchCancelable: Boolean) {
        super.showProgress(touchCancelable)
    }

    override fun hideProgress() {
        super.hideProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
