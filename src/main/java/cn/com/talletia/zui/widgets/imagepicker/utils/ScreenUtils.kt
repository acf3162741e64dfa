/*
 * Reads the screen's width and height in pixels from the context's current display metrics.
 */
package cn.com.talletia.zui.widgets.imagepicker.utils

import android.content.Context

object ScreenUtils {

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
