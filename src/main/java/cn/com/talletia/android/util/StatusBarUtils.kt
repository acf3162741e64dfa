package cn.com.talletia.android.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * The status bar: its height, colour, light (dark icons) mode and visibility, and views that sit
 * below it.
 */
object StatusBarUtils {

    /** Height of the status bar in px, 0 when the system defines none. */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Moves the view down by the status bar height (top margin), once: the view remembers that it
     * was moved.
     */
    fun addMarginTopEqualStatusBarHeight(view: View) {
        val key = -123
        if (view.getTag(key) == true) return
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin += getStatusBarHeight(view.context)
        view.layoutParams = params
        view.setTag(key, true)
    }

    /**
     * Colours the status bar. With isDecor the content is also laid out behind it.
     */
    fun setStatusBarColor(activity: Activity, color: Int, isDecor: Boolean) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        val decor = window.decorView
        decor.systemUiVisibility = if (isDecor) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
        }
    }

    /** Light mode: dark icons on a light status bar. */
    fun setStatusBarLightMode(activity: Activity, isLightMode: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (isLightMode) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    fun setStatusBarVisibility(activity: Activity, isVisible: Boolean) {
        val window = activity.window
        if (isVisible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
