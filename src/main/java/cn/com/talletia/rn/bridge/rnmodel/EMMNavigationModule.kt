/*
 * Exposes to React Native, as EMMNavigationManager, one method that finishes the activity hosting
 * the JS screen and one that passes a prefixed copy of its message back through the callback.
 */
package cn.com.talletia.rn.bridge.rnmodel

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * 类的功能描述：react native 导航相关处理
 */
class EMMNavigationModule(private val reactContext: ReactApplicationContext?)
    : ReactContextBaseJavaModule(reactContext!!) {
    private val moduleName = "EMMNavigationManager"

    override fun getName(): String {
        return moduleName
    }

    /**
     * 关闭当前页面
     */
    @ReactMethod
    fun goToMain() {
        // Nothing happens if no context or current activity is attached.
        reactContext?.currentActivity?.finish()
    }

    @ReactMethod
    fun rnCallNativeFromCallback(msg: String, callback: Callback) {
        val result = "处理结果：$msg"
        callback.invoke(result)
    }
}
