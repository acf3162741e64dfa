/*
 * Exports the app's language to React Native as a one-element array, both as the "languages"
 * constant and through getLanguages. The stored "language" preference picks the source: the
 * default "0" takes the system locale's language, and any other value takes
 * LanguageUtils.getLocale().
 */
package cn.com.talletia.rn.bridge.rnmodel

import android.content.res.Resources
import android.os.Build
import android.preference.PreferenceManager

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.rn.RnLogger

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray

import java.util.HashMap
import java.util.Locale

/**
 * describe : RN多语言国际化
 */
class RNI18nModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "RNI18n"
    }

    /**
     * 获取当前系统语言
     */
    private fun getSysLocale(): Locale {
        val locale: Locale
        // From API 24 the first entry of the locale list is used; older versions read the single
        // locale field. Both go through Resources.getSystem(), so they reflect the device setting,
        // not an app override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().configuration.locales.get(0)
        } else {
            locale = Resources.getSystem().configuration.locale
        }
        return locale
    }

    private fun getLocaleList(): WritableArray {
        val atlanticOceanZone = Arguments.createArray()
        // 用户选择了语言，默认这里是‘0’代表选择了跟随系统
        val haoLanguage = PreferenceManager.getDefaultSharedPreferences(BaseApp.instance).getString("language", "0") == "0"
        if (haoLanguage) {
            atlanticOceanZone.pushString(getSysLocale().language)
        } else {
            atlanticOceanZone.pushString(LanguageUtils.getLocale().language)
        }
        RnLogger.logger.info("RNI18n--language", "${atlanticOceanZone.getString(0)}")
        return atlanticOceanZone
    }

    override fun getConstants(): Map<String, Any>? {
        val instance = HashMap<String, Any>()
        // getLanguages recomputes on each call, so it reflects a preference change made after
        // these constants were read.
        instance["languages"] = getLocaleList()
        return instance
    }

    @ReactMethod
    fun getLanguages(promise: Promise) {
        try {
            // Any exception rejects the promise instead of resolving it.
            promise.resolve(getLocaleList())
        } catch (e: Exception) {
            promise.reject(e)
        }

    }

}
