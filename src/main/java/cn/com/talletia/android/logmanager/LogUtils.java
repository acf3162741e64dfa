/*
 * Writes a LogInfo's text to logcat under the tag "SystemLog" at the level's priority, or INFO
 * when no level is given. A null entry or builder writes nothing.
 */
package cn.com.talletia.android.logmanager;

import android.util.Log;

/**
 * Writes system log entries to logcat at their level.
 */
public final class LogUtils {

    public static final String TAG = "SystemLog";

    private LogUtils() {
    }

    public static void writeSystemLogs(enumLogLevel level, LogInfo logInfo) {
        if (logInfo == null) {
            return;
        }
        Log.println(level == null ? Log.INFO : level.priority(), TAG, logInfo.toLogString());
    }

    public static void writeSystemLogs(enumLogLevel level, LogInfo.Builder builder) {
        if (builder != null) {
            writeSystemLogs(level, builder.build());
        }
    }
}
