package cn.com.talletia.android.util

import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * Facts about the phone and the app that requests report.
 */
object PhoneUtils {

    /** e.g. "Android 10". */
    fun getSystemVersion(): String = "Android " + Build.VERSION.RELEASE

    fun getSystemModel(): String = Build.MODEL

    /** The app's version name, null when it can't be read. */
    fun getVersion(context: Context?): String? =
        try {
            context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
        } catch (e: Exception) {
            null
        }

    /**
     * A stable id of the device: Build.SERIAL where the app may read it, otherwise the device's
     * ANDROID_ID, otherwise "".
     */
    @Suppress("DEPRECATION")
    fun getSerial(): String {
        val serial = Build.SERIAL
        if (!serial.isNullOrEmpty() && serial != Build.UNKNOWN) return serial
        return try {
            val context = cn.com.talletia.framework.base.AppContext.getApplication()
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
