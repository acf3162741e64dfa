/*
 * Hosts a React Native screen in an activity by passing lifecycle, key, back, new-intent,
 * activity-result and permission callbacks to a PreLoadReactDelegate. A delegate is built during
 * construction, so mDelegate is set before any callback runs. onCreate then runs initDataRn and
 * replaces that delegate with the subclass's createReactDelegate result, and keeps the delegate's
 * root view in mReactRootView. onRestart rebuilds the delegate the same way when no root view is
 * held. Key-up and back events go to the delegate first and reach the activity only when the
 * delegate returns false.
 */
package cn.com.talletia.android.document.preloadreact

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.router.watermark.IWatermark
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactRootView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener

abstract class BaseRnActivity : BaseActivity(), IWatermark, DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    var mReactRootView: ReactRootView? = null
    /**
     * Non-null for the activity's whole life: the init block fills it, and onCreate or onRestart
     * may swap it for a fresh delegate.
     */
    private var mDelegate : PreLoadReactDelegate

    init {
        // getMainComponentName is called here, while the object is still being constructed, so
        // this delegate exists before onCreate replaces it.
        mDelegate = createReactActivityDelegate()
    }

    protected fun createReactActivityDelegate(): PreLoadReactDelegate {
        return PreLoadReactDelegate(this, getMainComponentName())
    }

    protected open fun getMainComponentName(): String? {
        return null
    }

    protected fun getmReactRootView(): ReactRootView? {
        return mReactRootView
    }

    protected abstract fun createReactDelegate():PreLoadReactDelegate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initDataRn runs before createReactDelegate, so data the subclass prepares there is
        // already set when the delegate is built.
        initDataRn()

        mDelegate = createReactDelegate()
        mDelegate.onCreate()
        // Read only after the delegate's onCreate, which is where the delegate produces its root
        // view.
        mReactRootView = mDelegate.getmReactRootView()


    }
    protected abstract fun initDataRn()
    protected override fun onPause() {
        super.onPause()
        Logger2.warn(javaClass.simpleName, "---【onPause】---")
        mDelegate.onPause()
    }

    override fun onResume() {
        super.onResume()
        val tag = javaClass.simpleName
        Logger2.warn(tag, "---【onResume】---")
        mDelegate.onResume()
    }

    override fun onRestart() {
        super.onRestart()
        Logger2.warn(javaClass.simpleName, "---【onRestart】---")
        // A held root view means the delegate from onCreate is still usable, so it is rebuilt only
        // when none is held.
        if (mReactRootView == null) {
            mDelegate = createReactDelegate()
            mDelegate.onCreate()
            mReactRootView = mDelegate.getmReactRootView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mDelegate.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Short-circuit: the base activity's onKeyUp runs only when the delegate reports the key
        // was not handled.
        return mDelegate.onRNKeyUp(keyCode) || super.onKeyUp(keyCode, event)
    }

    override fun invokeDefaultOnBackPressed() {
        // Calls onBackPressed on the base class directly, not onBackPressedSupport, so this back
        // press is not routed into the delegate a second time.
        super.onBackPressed()
    }

    override fun onBackPressedSupport() {
        if (!mDelegate.onBackPressed()) {
            super.onBackPressed()
        }
    }

    public override fun onNewIntent(intent: Intent) {
        if (!mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent)
        }
    }

    /**
     * Permission requests go through the delegate so it can keep the listener that
     * onRequestPermissionsResult later reaches.
     */
    override fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener) {
        mDelegate.requestPermissions(permissions, requestCode, listener)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    protected val reactNativeHost: ReactNativeHost? get() {
        // Always reads the current delegate, so before onCreate this is the delegate built during
        // construction.
        return mDelegate.reactNativeHost
    }



    protected fun getReactInstanceManager(): ReactInstanceManager? {
        return mDelegate.reactInstanceManager
    }


}
