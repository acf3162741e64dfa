/*
 * Converts dp to whole device pixels, rounding to nearest: 14dp at density 1.5 gives 21.
 */
package com.talletia.ztebigzee.view.submenu

import android.content.Context

object DensityUtils {

    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

}
