/*
 * Registers one React Native view manager so JavaScript can render the custom WebView component,
 * while exposing no native modules.
 */
package cn.com.talletia.android.document.rnmanager.webviewmodule

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.Arrays

/**
 * Desc：RN原生模块【CustomWebView】WebView组件对外提供
 */
class CustomWebViewPackage : ReactPackage {
    override fun createViewManagers(
        reactContext: ReactApplicationContext
    ): List<ViewManager<*, *>> {
        return Arrays.asList<ViewManager<*, *>>(
            CustomWebViewManager()
        )
    }

    override fun createNativeModules(
        reactContext: ReactApplicationContext
    ): List<NativeModule> {
        // An empty list means this package adds no callable native module, only the view side.
        return emptyList()
    }
}
