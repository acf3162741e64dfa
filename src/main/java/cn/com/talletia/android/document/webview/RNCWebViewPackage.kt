/*
 * Registers the community WebView native module and its view manager with React Native, creating a
 * fresh instance of each whenever React asks.
 */
package cn.com.talletia.android.document.webview

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativecommunity.webview.RNCWebViewModule

class RNCWebViewPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext) = listOf(RNCWebViewModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext) = listOf(RNCWebViewManager())
}
