/*
 * Helpers for the sign flow: version, sign-flag and sign-data checks backed by SignDataSpManager,
 * an MD5 check code, and language handling. The stored language type ("0" follows the system, "1"
 * Chinese, "2" English) is turned into a Locale, and the same step updates isLoaclLanIsZh.
 * attachBaseContext applies that Locale. From API 24 it builds a new configured context. Below
 * that it changes the existing resources in place.
 */
package cn.com.talletia.android.sign.util

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import cn.com.talletia.android.sign.manager.SignDataSpManager
import com.talletia.jos.tech.android.cached.MD5
import java.util.Locale
import kotlin.jvm.JvmStatic

object SignUtil {
    private val TAG = SignUtil::class.java.simpleName

    const val LANGUAGE_AUTO = "0"// 跟随系统
    const val LANGUAGE_CHINESE = "1"// 固定语言为中文
    const val LANGUAGE_ENGLISH = "2"// 固定语言为英文


    var isLoaclLanIsZh = true

    @JvmStatic
    fun isHasSameVersion(mContext: Context?, latestVersion: String?): Boolean {
        // True only when both versions are non-empty and equal. For example, local "3" with latest
        // "3" gives true, while an empty local version gives false.
        return if (null != latestVersion && "" != latestVersion) {
            // The !! throws a NullPointerException if the context is null, even though the
            // parameter type allows null.
            val localVersion = SignDataSpManager.instance.getTreatyVersion(mContext!!)
            if (null == localVersion || "" == localVersion) {
                SignLog.i(TAG, "isHasNewVersion localVersion is null...")
                return false
            }
            if (localVersion == latestVersion) {
                SignLog.i(TAG, "isHasNewVersion Version is the same...")
                return true
            }
            false
        } else {
            SignLog.i(TAG, "isHasNewVersion latestVersion is null...")
            false
        }
    }

    @JvmStatic
    fun isHasSign(mContext: Context?): Boolean {
        // Counts as signed only when the stored flag is exactly 1.
        return 1 == SignDataSpManager.instance.getTreatyIsSign(mContext!!)
    }

    @JvmStatic
    fun isSignInfoExist(mContext: Context?): Boolean {
        return if (null != SignDataSpManager.instance.readSignDataFromSp(mContext!!)) {
            true
        } else false
    }

    fun getAppPackageName(context: Context): String {
        try {
            val applicationContext = context.packageName
            if (applicationContext != null && applicationContext.length > 0) {
                return applicationContext
            }
        } catch (e: Exception) {
        }
        // An empty package name, or an exception while reading it, both give an empty string.
        return ""
    }

    fun verfiyCode(input: String?): String {
        // Returns MD5.getMd5Hex of the string's UTF-8 bytes.
        return MD5.getMd5Hex(input?.toByteArray())
    }

    /**
     * 系统语言是否为中文
     */
    fun isZhLan(mContext: Context): Boolean {
        val res: Resources = mContext.resources
        val locale = res.configuration.locale
        val lan = locale.language
        // Uses contains, not equals, and reads this context's configuration rather than the
        // system's.
        return lan.contains("zh")
    }

    @JvmStatic
    fun setConfiguration(mContext: Context) {
        //语言类型
        val languageLocale = getLanguageLocale(mContext)

        val res: Resources = mContext.resources
        val dm = res.displayMetrics
        val conf = res.configuration

        // setLocale exists from API 17; older versions assign the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(languageLocale)
        } else {
            conf.locale = languageLocale
        }
        // Changes these Resources in place rather than creating a new context.
        res.updateConfiguration(conf, dm)
    }

    /**
     * 获取语言类型
     */
    private fun getLanguageLocale(mContext: Context): Locale {
        return when (SignDataSpManager.instance.getLanguageType(mContext)) {
            // For example, "0" with system language "zh" gives SIMPLIFIED_CHINESE; any other
            // system language gives ENGLISH.
            LANGUAGE_AUTO -> {
                if ("zh" == getSysLocale().language) {
                    isLoaclLanIsZh = true
                    Locale.SIMPLIFIED_CHINESE
                } else {
                    isLoaclLanIsZh = false
                    Locale.ENGLISH
                }
            }
            LANGUAGE_CHINESE -> {
                isLoaclLanIsZh = true
                Locale.SIMPLIFIED_CHINESE
            }
            LANGUAGE_ENGLISH -> {
                isLoaclLanIsZh = false
                Locale.ENGLISH
            }
            else -> {
                // An unknown or missing language type falls back to English.
                isLoaclLanIsZh = false
                Locale.ENGLISH
            }
        }

    }


    //获得系统语言
    private fun getSysLocale(): Locale {
        val locale: Locale
        // From API 24, the first entry of the system locale list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().configuration.locales[0]
        } else {
            locale = Resources.getSystem().configuration.locale
        }
        return locale
    }

    fun attachBaseContext(context: Context): Context {
        // On API 24 and later, the caller must use the returned context instead of the argument.
        // Earlier versions get the same context back after its resources have been updated.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createConfigurationResources(context)
        } else {
            setConfiguration(context)
            context
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun createConfigurationResources(context: Context): Context {
        var context = context
        val resources = context.resources
        val configuration = resources.configuration
        //语言类型
        configuration.setLocale(getLanguageLocale(context))
        context = context.createConfigurationContext(configuration)
        return context
    }
}
