package cn.com.talletia.android.common.log;

/**
 * The library's log: the same calls as android.util.Log, written to logcat. Each level writes
 * through {@link #println}.
 */
public final class Log {

    private Log() {
    }

    public static int v(String tag, String msg) { return println(android.util.Log.VERBOSE, tag, msg, null); }
    public static int d(String tag, String msg) { return println(android.util.Log.DEBUG, tag, msg, null); }
    public static int i(String tag, String msg) { return println(android.util.Log.INFO, tag, msg, null); }
    public static int w(String tag, String msg) { return println(android.util.Log.WARN, tag, msg, null); }
    public static int w(String tag, String msg, Throwable tr) { return println(android.util.Log.WARN, tag, msg, tr); }
    public static int e(String tag, String msg) { return println(android.util.Log.ERROR, tag, msg, null); }
    public static int e(String tag, String msg, Throwable tr) { return println(android.util.Log.ERROR, tag, msg, tr); }

    /**
     * Writes the message (a null one as "null") at the given level; a throwable's stack trace
     * follows on the next line, as android.util.Log writes it.
     */
    private static int println(int priority, String tag, String msg, Throwable tr) {
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + android.util.Log.getStackTraceString(tr);
        }
        return android.util.Log.println(priority, tag, text);
    }
}
