/*
 * Small helpers for web content strings and screen orientation. The string checks are pure and
 * need no Android state, while setOrientationSensor reads the system auto-rotate setting and may
 * change the activity's requested orientation.
 */
package cn.com.talletia.html.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.provider.Settings
import cn.com.talletia.framework.data.log.Logger2
import javax.annotation.Nonnull

object HtmlUtils {

    fun stripResPrefix(content: String): String {
        var result = content
        if (content.startsWith("res_zte://")) {
            result = content.substring(10)
        }
        return result
    }

    /**
     * Plain substring test, so the marker may appear anywhere in the content.
     */
    fun isLandscape(@Nonnull content: String): Boolean = content.contains("landscape=1")

    fun setOrientationSensor(activity: Activity) {
        try {
            val isAuto = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1
            // When auto-rotate is off, the activity's requested orientation is left as it was.
            if (isAuto) {
                //顺应系统感应旋转
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        } catch (e: Settings.SettingNotFoundException) {
            // A missing setting is only logged, leaving the orientation untouched.
            Logger2.warn("QrCodeUtil SetOrientationSensor ", e.message!!)
        }
    }
}
