/*
 * Picks the app's UI locale from the "language" key in the default shared preferences and writes
 * it into a context's resource configuration. getLocale maps each stored code to a locale and
 * consults the device locale for code "0". applyLanguage applies the chosen locale. It branches on
 * API level because the locale field is set directly before N and through setLocale from N onward.
 */
package cn.com.talletia.zui.widgets.imagepicker.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.os.ConfigurationCompat
import java.util.Locale

object LanguageUtils {

    /**
     * The configuration is changed in place and committed with updateConfiguration on both
     * branches. On N and later, the context returned by createConfigurationContext is not used
     * here.
     */
    fun applyLanguage(mContext: Context) {
        val appLocale = getLocale(mContext)
        Log.i(javaClass.simpleName,"setConfiguration设置语言是"+ "Success Change Language To: $appLocale")
        var resources: Resources = mContext.resources
        val conf = resources.configuration
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            conf.locale = appLocale
            resources.updateConfiguration(conf, resources.displayMetrics)
        }else{
            conf.setLocale(appLocale)
            mContext.createConfigurationContext(conf)
            resources.updateConfiguration(conf, resources.displayMetrics)
        }
    }

    /**
     * A missing key counts as "0". "0" follows the device language: zh gives simplified Chinese
     * and anything else gives English. "1" selects simplified Chinese, while "2" and any unknown
     * value select English. For example, a zh-TW device with "0" yields zh_CN.
     */
    fun getLocale(mContext: Context) : Locale {
        val sp = PreferenceManager.getDefaultSharedPreferences(mContext.applicationContext)
        var language = sp.getString("language","0")
        var appLocale : Locale
        when (language) {
            "0" -> {
            Log.i(javaClass.simpleName, "系统语言是："+ Locale.getDefault() + ",通过configuration获取的语言是：" + getSystemLocale())
            if ("zh" == getSystemLocale().language) {
            appLocale = Locale.SIMPLIFIED_CHINESE
        } else {
            appLocale = Locale.ENGLISH
        }
        }
            "1" -> {
                appLocale = Locale.SIMPLIFIED_CHINESE
        }
            "2" -> {
                appLocale = Locale.ENGLISH
        }
        else -> {
            appLocale = Locale.ENGLISH
        }
        }
        return appLocale
    }

    /**
     * Reads Resources.getSystem() so the result reflects the device setting rather than the app
     * configuration that applyLanguage overrides. It takes the first, highest-priority locale.
     */
    private fun getSystemLocale(): Locale {
        val locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration())
        return locales.get(0)
    }

}
