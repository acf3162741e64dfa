/*
 * Replaces the stock ReactActivityDelegate so that one activity can load a React Native sub-app
 * from a bundle file on disk. The owning BaseReactActivity creates it. onCreate only prepares the
 * loading view, and the activity must then call startReactApp. That method stores the bundle path,
 * module path, launch options and developer-support flag before loadApp reaches
 * getReactNativeHost. The host is built lazily once per delegate and reads those fields through
 * its overrides. It builds a ReactInstanceManager with every package from PackageManager.
 * Reflection fills two private framework fields.
 */
package cn.com.talletia.rn.core

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.rn.R
import cn.com.talletia.rn.bridge.rnpackage.PackageManager

import com.facebook.infer.annotation.Assertions
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactInstanceManagerBuilder
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.DoubleTapReloadRecognizer
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView

import java.io.File
import java.lang.reflect.Field

@Suppress("PrivatePropertyName")
class AppReactActivityDelegate(private val activity: BaseReactActivity) : ReactActivityDelegate(activity, null) {

    /**
     * The host and the instance manager builder receive this application object, not the activity.
     */
    val application : Application = BaseApp.instance

    private  val logTag = "RNLog"
    /**
     * Both lateinit paths are set only by startReactApp; any host method that reads them before
     * that call throws UninitializedPropertyAccessException.
     */
    private lateinit var jsMainModulePath:String
    private lateinit var jsBundleFileRN:String
    private var appId:String? = null
    private var useDeveloperSupport = false
    private var initialProps: Bundle? = null
    private  var reactNativeHost: ReactNativeHost? = null



    /**
     * super.onCreate is not called, so nothing is loaded here; the app starts later from
     * startReactApp.
     */
    override fun onCreate(bundle: Bundle?) {
        try {
            //创建 DoubleTapReloadRecognizer 实例
            val recognizer = DoubleTapReloadRecognizer()
            //通过反射给父类中的 mDoubleTapReloadRecognizer 赋值，防止空指针
            val superclass = javaClass.superclass
            val field: Field? = if (null != superclass) {
                superclass.getDeclaredField("mDoubleTapReloadRecognizer")
            } else {
                null
            }
            field?.isAccessible = true
            field?.set(this, recognizer)
        } catch (e: Exception) {
            // 反射失败时忽略
        }
             // Runs after the reflection block, so the loading layout is shown even when the field
             // could not be set.
             activity.initLoadingView()
    }


    override fun createRootView(): ReactRootView {
        // The gesture-handler root view lets RNGestureHandlerPackage, registered in
        // PackageManager, receive touches from this root.
        return RNGestureHandlerEnabledRootView(activity)
    }


    override fun getLaunchOptions(): Bundle? {
        // Holds the launch options stored by startReactApp and stays null until that call.
        return initialProps
    }

    override fun getReactNativeHost(): ReactNativeHost? {
        // Built once and cached. Later calls to startReactApp change the fields these overrides
        // read, but an instance manager the host already created keeps the paths it was built
        // with.
        if (null == reactNativeHost) {
            reactNativeHost = object : ReactNativeHost(application) {
                override fun getUseDeveloperSupport(): Boolean {
                    Log.i(logTag,"getUseDeveloperSupport:${this@AppReactActivityDelegate.useDeveloperSupport}")
                    return this@AppReactActivityDelegate.useDeveloperSupport
                }

                override fun getPackages(): List<ReactPackage> {
                    return PackageManager.getRNPackages()
                }

                // Uses this activity as the current activity and starts the manager in the RESUMED
                // state. Packages are added one by one, and a non-null bundle file takes
                // precedence over the asset name.
                override fun createReactInstanceManager(): ReactInstanceManager {
                    ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
                    val builder: ReactInstanceManagerBuilder = ReactInstanceManager.builder().setApplication(application)
                            .setCurrentActivity(activity)
                            .setJSMainModulePath(jsMainModuleName)
                            .setUseDeveloperSupport(getUseDeveloperSupport())
                            .setRedBoxHandler(redBoxHandler)
                            .setJavaScriptExecutorFactory(javaScriptExecutorFactory)
                            .setUIImplementationProvider(uiImplementationProvider)
                            .setJSIModulesPackage(jsiModulePackage)
                            .setInitialLifecycleState(LifecycleState.RESUMED)
                    for (reactPackage in getPackages()) {
                        builder.addPackage(reactPackage)
                    }
                    // Resolves to getJSBundleFile below, which returns the on-disk path built by
                    // startReactApp, so the builder loads from that file.
                    val jsBundleFile: String? = jsBundleFile
                    if (null != jsBundleFile) {
                        builder.setJSBundleFile(jsBundleFile)
                    } else {
                        builder.setBundleAssetName(Assertions.assertNotNull(bundleAssetName))
                    }
                    val reactInstanceManager: ReactInstanceManager = builder.build()
                    ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
                    return reactInstanceManager
                }

                override fun getJSMainModuleName(): String {
                    // With developer support the bundler entry is the fixed name index; otherwise
                    // the module path passed to startReactApp is used.
                    return if (getUseDeveloperSupport()) {
                        val jsMainModuleName = "index"
                        Log.i(logTag,"getJSMainModuleName:${jsMainModuleName}")
                        return jsMainModuleName
                    } else {
                        Log.i(logTag,"getJSMainModuleName:${jsMainModulePath}")
                        jsMainModulePath
                    }
                }

                override fun getJSBundleFile(): String? {
                    Log.i(logTag,"getJSBundleFile:${jsBundleFileRN}")
                    return jsBundleFileRN
                }
            }
        }
        return reactNativeHost
    }
    /**
     * 启动 RN 子应用
     */
    fun startReactApp(mainComponentName: String, jsMainModulePath :String, jsBundleFile :String, launchOptions: Bundle?, appId: String,
                      useDeveloperSupport : Boolean, defaultBackButtonImpl : DefaultHardwareBackBtnHandler
    ) {

        this.initialProps = launchOptions
        this.jsMainModulePath = jsMainModulePath
        // The argument is a directory, not the bundle itself. For example, rnapp becomes
        // rnapp/main.jsbundle on Android.
        this.jsBundleFileRN = jsBundleFile+File.separator+"main.jsbundle"
        this.appId=appId
        this.useDeveloperSupport = useDeveloperSupport

        // An empty component name and a missing bundle file both end the activity with the same
        // toast. The existence check runs before loadApp, so no instance manager is built for a
        // bundle that is not there.
        if (!TextUtils.isEmpty(mainComponentName)) {
            if(!TextUtils.isEmpty(this.jsBundleFileRN) && File(this.jsBundleFileRN).exists()){
                loadApp(mainComponentName)
                // Returns the host that loadApp already used, so its instance manager exists at
                // this point.
                val reactDelegate = getReactNativeHost()
                val reactMainFragment: ReactInstanceManager? = reactDelegate?.reactInstanceManager
                try {
                    // mDefaultBackButtonImpl is private in ReactInstanceManager. Replacing it
                    // sends back presses that JavaScript does not handle to the handler passed in.
                    // If reflection fails, only the stack trace is printed.
                    val field : Field = ReactInstanceManager::class.java.getDeclaredField("mDefaultBackButtonImpl")
                    field.isAccessible = true
                    field.set(reactMainFragment,defaultBackButtonImpl)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }else{
                activity.showToastFromResource(R.string.rn_open_error)
                activity.finish()
                return
            }
        } else {
            activity.showToastFromResource(R.string.rn_open_error)
            activity.finish()
        }
    }
}
