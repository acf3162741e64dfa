/*
 * Exposes RNCWebViewManager's WebView to JavaScript as RCTCustomWebView; only the name changes.
 */
package cn.com.talletia.android.document.rnmanager.webviewmodule

import com.facebook.react.module.annotations.ReactModule
import com.reactnativecommunity.webview.RNCWebViewManager

/**
 * Desc：RN原生模块【CustomWebView】：react-native-webview的WebView，以自己的名字注册给JS
 */
@ReactModule(name = CustomWebViewManager.REACT_NAME)
class CustomWebViewManager : RNCWebViewManager() {

    override fun getName(): String {
        return REACT_NAME
    }

    companion object {
        const val REACT_NAME = "RCTCustomWebView"
    }
}
