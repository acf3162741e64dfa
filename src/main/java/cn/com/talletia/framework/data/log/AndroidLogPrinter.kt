/*
 * Sends each level's message to Android's system log after passing it through format. Every method
 * is synchronized on the printer instance, so calls from several threads enter one at a time.
 */
package cn.com.talletia.framework.data.log

import android.util.Log

class AndroidLogPrinter : LogPrinter {
    @Synchronized
    override fun info(tag: String, msg: String, os: Array<Any>?) {
        Log.i(tag, format(msg, os))
    }

    @Synchronized
    override fun debug(tag: String, msg: String, os: Array<Any>?) {
        Log.d(tag, format(msg, os))
    }

    @Synchronized
    override fun warn(tag: String, msg: String, os: Array<Any>?) {
        Log.w(tag, format(msg, os))
    }

    @Synchronized
    override fun warn(tag: String, msg: String, e: Throwable?, os: Array<Any>?) {
        if (e == null) {
            Log.w(tag, format(msg, os))
        } else {
            Log.w(tag, format(msg, os), e)
        }
    }


    @Synchronized
    override fun error(tag: String, msg: String, e: Throwable?, os: Array<Any>?) {
        // The separator is always appended, so a null throwable still leaves a trailing " : " on
        // the message.
        Log.e(tag, format(msg, os) + " : " + if (e != null) Log.getStackTraceString(e) ?: "" else "")
    }


}
