/*
 * Sets an activity's layout so the window may draw into the short-edge cutout area, and gives the
 * layout's root view the caller's fitsSystemWindows flag; adapt only forwards to setContentView.
 */
package com.talletia.ztebigzee.utils

import android.app.Activity
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes

/**
 * Sets a screen's content so that it also uses the area beside a display cutout (notch).
 */
object NotchUtils {

    @JvmStatic
    fun setContentView(activity: Activity, @LayoutRes contentLayout: Int, fitsSystemWindows: Boolean) {
        // API 28 is the first level with layoutInDisplayCutoutMode, so on older systems the window
        // is left as it is.
        if (Build.VERSION.SDK_INT >= 28) {
            val params = activity.window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // The attributes are assigned back so that the window applies the changed mode.
            activity.window.attributes = params
        }
        activity.setContentView(contentLayout)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Only the root of the inflated layout gets the flag, and the safe call skips a content
        // view that has no child.
        content.getChildAt(0)?.fitsSystemWindows = fitsSystemWindows
    }

    @JvmStatic
    fun adapt(activity: Activity, @LayoutRes contentLayout: Int, fitsSystemWindows: Boolean) {
        setContentView(activity, contentLayout, fitsSystemWindows)
    }
}
