// Stand-in for Anko Commons' runOnUiThread in org.jetbrains.anko (no registry serves it):
// runs the block at once on the main thread, else posts it to the main looper.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
