/*
 * Top-level helpers, called from Java as LogFormatter, that build the final log text.
 */
@file:JvmName("LogFormatter")

package cn.com.talletia.framework.data.log

import android.util.Log

fun format(msg: String, os: Array<Any>?): String {
    var msg = msg
    // Null or empty args skip String.format entirely, so a message such as "100%" passes through
    // untouched.
    if (os != null && os.isNotEmpty()) {
        msg = String.format(msg, *os)
    }

    return msg
}

fun formatWithStack(msg: String, os: Array<Any>?, e: Throwable?): String {
    return format(msg, os) + " :\n " + if (e != null) Log.getStackTraceString(e) else ""
}
