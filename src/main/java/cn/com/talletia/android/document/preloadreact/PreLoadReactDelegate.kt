package cn.com.talletia.android.document.preloadreact

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import cn.com.talletia.android.document.DocumentHelper
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactRootView
import com.facebook.react.devsupport.DoubleTapReloadRecognizer
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.PermissionListener

/**
 * Does for BaseRnActivity what ReactActivityDelegate does for ReactActivity, on the document host
 * (DocumentHelper): the root view preloaded under the component name is taken from
 * ReactNativePreLoader when there is one, else a new one is started with the launch options.
 */
open class PreLoadReactDelegate {
    private val mActivity: Activity
    private val mMainComponentName: String?
    private var mReactRootView: ReactRootView? = null
    private var mDoubleTapReloadRecognizer: DoubleTapReloadRecognizer? = null
    private var mPermissionListener: PermissionListener? = null

    constructor(activity: Activity, mainComponentName: String?) {
        mActivity = activity
        mMainComponentName = mainComponentName
    }

    constructor(fragmentActivity: FragmentActivity, mainComponentName: String?) : this(fragmentActivity as Activity, mainComponentName)

    /** The initial properties of the component; none here, subclasses give them. */
    protected open fun getLaunchOptions(): Bundle? {
        return null
    }

    val reactNativeHost: ReactNativeHost?
        get() = DocumentHelper.documentReactNativeHost

    val reactInstanceManager: ReactInstanceManager?
        get() = reactNativeHost?.reactInstanceManager

    fun getmReactRootView(): ReactRootView? {
        return mReactRootView
    }

    fun onCreate() {
        val componentName = mMainComponentName ?: return
        var rootView = ReactNativePreLoader.getReactRootView(componentName)
        if (rootView == null) {
            rootView = ReactRootView(mActivity)
            rootView.startReactApplication(reactInstanceManager, componentName, getLaunchOptions())
        } else {
            // A preloaded view was started without options: they go in as its properties.
            ReactNativePreLoader.deatchView(componentName)
            rootView.setAppProperties(getLaunchOptions())
        }
        mReactRootView = rootView
        mActivity.setContentView(rootView)
        mDoubleTapReloadRecognizer = DoubleTapReloadRecognizer()
    }

    fun onPause() {
        if (reactNativeHost?.hasInstance() == true) {
            reactInstanceManager?.onHostPause(mActivity)
        }
    }

    fun onResume() {
        if (reactNativeHost?.hasInstance() == true) {
            reactInstanceManager?.onHostResume(mActivity, mActivity as? DefaultHardwareBackBtnHandler)
        }
    }

    fun onDestroy() {
        mReactRootView?.unmountReactApplication()
        mReactRootView = null
        if (reactNativeHost?.hasInstance() == true) {
            reactInstanceManager?.onHostDestroy(mActivity)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (reactNativeHost?.hasInstance() == true) {
            reactInstanceManager?.onActivityResult(mActivity, requestCode, resultCode, data)
        }
    }

    /** Menu opens the developer menu and a double R reloads, when developer support is on. */
    fun onRNKeyUp(keyCode: Int): Boolean {
        val host = reactNativeHost ?: return false
        if (host.hasInstance() && host.useDeveloperSupport) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                host.reactInstanceManager.showDevOptionsDialog()
                return true
            }
            if (mDoubleTapReloadRecognizer?.didDoubleTapR(keyCode, mActivity.currentFocus) == true) {
                host.reactInstanceManager.devSupportManager.handleReloadJS()
                return true
            }
        }
        return false
    }

    /** True when React Native takes the back press (it calls invokeDefaultOnBackPressed if JS does not). */
    fun onBackPressed(): Boolean {
        if (reactNativeHost?.hasInstance() == true) {
            reactInstanceManager?.onBackPressed()
            return true
        }
        return false
    }

    fun onNewIntent(intent: Intent): Boolean {
        if (reactNativeHost?.hasInstance() == true) {
            reactInstanceManager?.onNewIntent(intent)
            return true
        }
        return false
    }

    fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener) {
        mPermissionListener = listener
        mActivity.requestPermissions(permissions, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (mPermissionListener?.onRequestPermissionsResult(requestCode, permissions, grantResults) == true) {
            mPermissionListener = null
        }
    }
}
