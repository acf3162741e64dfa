/*
 * Routes the four log levels through one static ILog that can be swapped at any time. Each method
 * reads the field once, then calls either the registered sink or the matching android.util.Log
 * method.
 */
package com.talletia.softda.sdk.util;

import android.util.Log;

/**
 * The SDK's log: each line goes to the ILog the app registered, or to android.util.Log while none is.
 */
public final class SdkLog {

    /**
     * volatile, so a sink set on one thread is seen by log calls on every other thread.
     */
    private static volatile ILog iLog;

    private SdkLog() {
    }

    public static void setILog(ILog log) {
        iLog = log;
    }

    public static void d(String tag, String msg) {
        // Copied to a local so that a setILog(null) between the check and the call can't null it
        // out mid-call.
        ILog log = iLog;
        if (log != null) {
            log.d(tag, msg);
        } else {
            // Only this branch passes msg through String.valueOf; a registered ILog receives a
            // null msg as null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        ILog log = iLog;
        if (log != null) {
            log.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        ILog log = iLog;
        if (log != null) {
            log.w(tag, msg);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        ILog log = iLog;
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
