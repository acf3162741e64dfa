// Stand-in for Anko Commons' dimension helpers in org.jetbrains.anko (no registry serves it):
// dip and sp values to whole pixels on the context's display metrics.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun Context.sp(value: Float): Int = (value * resources.displayMetrics.scaledDensity).toInt()
