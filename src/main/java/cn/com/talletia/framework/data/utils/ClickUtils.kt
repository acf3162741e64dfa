/*
 * Debounces clicks against one timestamp shared by all callers, synchronized so concurrent checks
 * stay consistent.
 */
package cn.com.talletia.framework.data.utils

import android.util.Log
import kotlin.math.abs

object ClickUtils {
    private var lastClickTime: Long = 0

    @Synchronized
    fun isFastClick(): Boolean {
        return isFastClick(500)
    }

    // 距上次点击不足 intervalMillis 视为快速点击
    @Synchronized
    fun isFastClick(intervalMillis: Long): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        Log.d("ClickUtils", "currentTimeMillis:$currentTimeMillis--lastClickTime:$lastClickTime")
        // A fast click does not update lastClickTime, so with 500 ms a tap at 1000 is accepted,
        // 1300 rejected, and 1600 accepted.
        if (abs(currentTimeMillis - lastClickTime) < intervalMillis) {
            return true
        }
        lastClickTime = currentTimeMillis
        return false
    }
}
