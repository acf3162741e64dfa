package cn.com.talletia.ztesearch.old.utils

import android.content.Context
import android.content.res.Resources

/**
 * dp to pixels by the screen density (the system's when no context is given).
 */
object DensityUtils {
    fun dipToPx(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    fun dpToPx(context: Context?, dp: Float): Int = dipToPx(context, dp)
}
