/*
 * Builds a provider authority by adding ".provider" to the package name, so a.b becomes
 * a.b.provider.
 */
package cn.com.talletia.commonutils.imagepicker.utils

import android.content.Context

object ProviderAuthority {

    fun getAuthority(context: Context): String {
        return context.packageName + ".provider"
    }
}
