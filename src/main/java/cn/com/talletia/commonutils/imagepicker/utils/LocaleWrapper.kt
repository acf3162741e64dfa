/*
 * Returns a Context whose resources use the locale from LanguageUtils.getLocale(). On Android N
 * and later, wrap builds a new configuration context. On older versions it updates the given
 * context's resources configuration in place and returns that same context.
 */
package cn.com.talletia.commonutils.imagepicker.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import cn.com.talletia.framework.data.utils.LanguageUtils

class LocaleWrapper {

    companion object {
        @SuppressLint("ObsoleteSdkInt")
        private fun applyLocale(context: Context) {
            val thisLocale =LanguageUtils.getLocale()
            val resources = context.resources
            val config = resources.configuration
            // setLocale exists from API 17; earlier versions set the locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(thisLocale)
            } else {
                config.locale = thisLocale
            }
            // updateConfiguration applies the changed configuration to the existing resources, so
            // lookups through this context use the new locale.
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }

        @TargetApi(Build.VERSION_CODES.N)
        private fun createLocalizedContext(context: Context): Context {
            //create a new context w/ new locale
            val resources = context.resources
            val configuration = resources.configuration
            configuration.setLocale(LanguageUtils.getLocale())
            // Only the returned context carries the locale, so callers must use it in place of the
            // one they passed in.
            return context.createConfigurationContext(configuration)

        }

        fun wrap(context: Context): Context {
            val applicationContext: Context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                applicationContext = createLocalizedContext(context)
            } else {
                applyLocale(context)
                applicationContext = context
            }
            return applicationContext
        }
    }
}
