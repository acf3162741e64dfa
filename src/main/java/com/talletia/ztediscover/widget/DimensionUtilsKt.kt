/*
 * Converts dp to whole pixels by screen density, rounding half up: 10dp at density 2.75 gives 28.
 */
package com.talletia.ztediscover.widget

import android.content.Context

fun dpToPx(context: Context, dp: Float): Int {
    val density = context.resources.displayMetrics.density
    return (dp * density + 0.5f).toInt()
}
