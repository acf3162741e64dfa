/*
 * Sends component log messages to an externally installed LogSink when one is set, and otherwise
 * to android.util.Log, always under the tag Watermark.
 */
package cn.com.talletia.watermark.log

import android.util.Log

object WatermarkLogger {
    private var sink: LogSink? = null

    fun error(message: String?) {
        // The field is read once so that the same sink is both checked and called, even if
        // setLogSink runs in between.
        val tmpSink = sink
        if (tmpSink != null) {
            tmpSink.error(TAG, message)
        } else {
            // A null message is logged as the text null.
            Log.e(TAG, message ?: "null")
        }
    }

    fun warn(message: String?) {
        val tmpSink = sink
        if (tmpSink != null) {
            tmpSink.warn(TAG, message)
        } else {
            Log.w(TAG, message ?: "null")
        }
    }

    fun debug(message: String?) {
        val tmpSink = sink
        if (tmpSink != null) {
            tmpSink.debug(TAG, message)
        } else {
            Log.d(TAG, message ?: "null")
        }
    }

    fun info(message: String?) {
        val tmpSink = sink
        if (tmpSink != null) {
            tmpSink.info(TAG, message)
        } else {
            Log.i(TAG, message ?: "null")
        }
    }

    /**
     * 供外部设置其它实现接口的日志系统
     *
     * @param iLog
     * 需要实现 LogSink 接口
     */
    fun setLogSink(iLog: LogSink) {
        // Replaces any earlier sink; because the parameter is non-null, output cannot be switched
        // back to android.util.Log.
        sink = iLog
    }

    private const val TAG = "Watermark"
}
