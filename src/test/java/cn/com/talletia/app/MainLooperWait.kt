package cn.com.talletia.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until done() holds: the code answers on the main thread after its io work. */
fun waitOnMain(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    shadowOf(Looper.getMainLooper()).idle()
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
