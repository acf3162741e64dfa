/*
 * Exposes full-screen controls to page JavaScript and forwards each call to a FullScreenCallback;
 * the no-argument fullScreen passes "horizontal", and the one-argument form passes the page's
 * direction unchanged.
 */
package cn.com.talletia.html.jsbridge

import android.webkit.JavascriptInterface

/**
 * 全屏JsBridge
 * */
class FullScreenBridge(private val callback: FullScreenCallback) {

    @JavascriptInterface
    fun fullScreen() {
        callback.setOrientation("horizontal")
    }

    @JavascriptInterface
    fun fullScreen(direction: String) {
        callback.setOrientation(direction)
    }

    @JavascriptInterface
    fun exitFullScreen() {
        callback.onExitFullScreen()
    }
    interface FullScreenCallback {
        fun setOrientation(direction: String)
        fun onExitFullScreen()
    }
}
