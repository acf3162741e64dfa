/*
 * Receives errors from DebugInfoManager's logging chain and writes them to Android's error log
 * with the stack trace.
 */
package cn.com.talletia.app.settings.debuginfo

import android.util.Log

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        Log.e("DebugInfoManager", "enqueue", e)
    }
}
