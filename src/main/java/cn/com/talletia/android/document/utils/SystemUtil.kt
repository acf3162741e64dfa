/*
 * Reads the app's version name from the package manager and applies the locale from LanguageUtils
 * to a context's resources.
 */
package cn.com.talletia.android.document.utils

import android.content.Context
import android.os.Build
import cn.com.talletia.framework.data.utils.LanguageUtils

/**
 * 系统工具类
 */

object SystemUtil {


    /**
     * 获取version信息
     * @param context
     * @return
     */
    fun getVersion(context: Context): String? {
        // Any lookup failure is printed and turned into an empty string instead of being thrown.
        try {
            val manager = context.packageManager
            val info = manager.getPackageInfo(
                context.packageName, 0
            )
            return info.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * 配置语言信息
     * @param mContext
     */
    @JvmStatic
    fun setConfiguration(mContext: Context) {

        var locale =  LanguageUtils.getLocale()
        var resources = mContext.resources
        var displayMetrics = resources.displayMetrics
        var configuration = resources.configuration
        // setLocale exists only from API 17; older releases need the public locale field set
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale)
        } else {
            configuration.locale = locale
        }
        // Pushes the changed configuration back into these resources; editing the object alone
        // does not make the new locale take effect.
        resources.updateConfiguration(configuration, displayMetrics)
    }

}
