/*
 * Maps a stored "language" preference ("0" follow the system, "1" Simplified Chinese, "2" English)
 * to a Locale and applies it to Android contexts. setLanguage only saves the value, and nothing on
 * screen changes until switchLanguage or applyLocale runs. switchLanguage works out its own locale
 * and returns a context to use, while applyLocale updates an existing context's resources with
 * getLocale's result. Both read the device locale from Resources.getSystem(), so an override
 * applied to the app never changes what "follow the system" picks.
 */
package cn.com.talletia.framework.data.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.os.ConfigurationCompat
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import java.util.Locale

/**
 * description: 多语言工具类
 */
object LanguageUtils {

    /**
     * getLocale returns only SIMPLIFIED_CHINESE or ENGLISH, so exactly one of this and isEnglish
     * is true.
     */
    fun isSimplifiedChinese() = getLocale() == Locale.SIMPLIFIED_CHINESE

    fun isEnglish() = getLocale() == Locale.ENGLISH

    /**
     * app 中切换语言,
     * 参数:传入3种状态值之一.
     */
    fun setLanguage(lanType: String) {
        PreferenceManager.getDefaultSharedPreferences(BaseApp.instance)
                .edit()
                .putString("language", lanType)
                .apply()
    }

    /**
     * 获取当前app语言设置
     */
    fun getLanguageSetting(): String {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.instance)
                .getString("language", "0")!!
    }

    fun getLocale(): Locale {
        val sp = PreferenceManager.getDefaultSharedPreferences(BaseApp.instance)
        val sysLanguage: Locale
        // A null value becomes "", which, like any unknown value, falls to else and yields
        // English.
        when (sp.getString("language", "0") ?: "") {
            "0" -> {
                Logger2.info("Languages", "系统语言是：${Locale.getDefault()}" + ",通过configuration获取的语言是：${getSystemLocale()}")

                // Any Chinese system language becomes Simplified Chinese, e.g. zh-TW gives zh_CN;
                // any other language, e.g. fr-FR, gives English.
                sysLanguage = if ("zh" == getSystemLocale().language) {
                    Locale.SIMPLIFIED_CHINESE
                } else {
                    Locale.ENGLISH
                }
            }
            "1" -> sysLanguage = Locale.SIMPLIFIED_CHINESE
            "2" -> sysLanguage = Locale.ENGLISH
            else -> sysLanguage = Locale.ENGLISH
        }
        return sysLanguage
    }

    /**系统语言*/
    private fun getSystemLocale() = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]


    /**本地语言设置*/
    fun switchLanguage(context: Context): Context {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val languageSetting = sharedPreferences.getString("language", "0")
        val resources = context.resources
        val configuration = resources.configuration
        var systemLocale = configuration.locale
        Log.d("Languages", "switchLanguage: sp保存的语言language: $languageSetting")
        // Unlike getLocale, "0" here keeps a non-Chinese system locale as it is (fr-FR stays
        // fr-FR), and a value other than "0", "1" or "2" keeps the context's current locale.
        when (languageSetting) {
            "0" -> {
                systemLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Resources.getSystem().configuration.locales[0]
                } else {
                    Resources.getSystem().configuration.locale
                }
                if ("zh" == systemLocale.language) {
                    systemLocale = Locale.SIMPLIFIED_CHINESE
                }
            }
            "1" -> systemLocale = Locale.SIMPLIFIED_CHINESE
            "2" -> systemLocale = Locale.ENGLISH
        }
        // This changes the default locale for the whole process, not only for this context.
        Locale.setDefault(systemLocale)
        Log.d("Languages", "switchLanguage: Default:" + Locale.getDefault())
        // Below Android N the passed context's resources are updated in place and that same
        // context is returned; from N on, the locale only takes effect through the new context
        // returned here.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            configuration.locale = systemLocale
            resources.updateConfiguration(configuration, resources.displayMetrics)
            context
        } else {
            configuration.setLocale(systemLocale)
            context.createConfigurationContext(configuration)
        }
    }

    /**
     * 按当前语言设置更新 mContext 的资源配置
     */
    fun applyLocale(mContext: Context) {
        // Logs ten frames of the call stack to show what triggered this locale change.
        Logger2.info("Languages", "--[getLocaleLanguage]设置语言调用栈是：${StackTraceUtils.formatStackTrace(10)}")
        val locale = getLocale()
        val resources = mContext.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        mContext.resources.run {
            Log.i("Languages", "setConfiguration设置语言是Success Change Language To: $locale")

            updateConfiguration(configuration, displayMetrics)
        }
    }

    interface Callback {
        fun onCallback()
    }

    /**
     * 语言切换后就地刷新、不被重建的界面实现此接口
     */
    interface LanguageChangeHandler {
        fun onLanguageChanged()
    }
}
