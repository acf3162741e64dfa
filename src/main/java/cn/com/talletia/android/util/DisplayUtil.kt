package cn.com.talletia.android.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * dp/px conversion and screen size, from the context's display metrics (the system's when the
 * context is null).
 */
object DisplayUtil {

    private fun metrics(context: Context?): DisplayMetrics =
        (context?.resources ?: Resources.getSystem()).displayMetrics

    /** dp to px, unrounded. */
    fun dip2px(context: Context?, dpValue: Float): Float = dpValue * metrics(context).density

    fun dip2px(context: Context?, dpValue: Int): Float = dip2px(context, dpValue.toFloat())

    /** dp to px, rounded. */
    fun dp2px(context: Context?, dpValue: Float): Int = (dip2px(context, dpValue) + 0.5f).toInt()

    /** px to dp, rounded. */
    fun px2dp(context: Context?, pxValue: Float): Int = (pxValue / metrics(context).density + 0.5f).toInt()

    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels
}
