/*
 * Thin static wrappers that forward a tag and a message to Android's Log at error, warning or
 * debug level.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview;

import android.util.Log;

public class CalLog{
    public static void logError(String TAG, String msg) {
        Log.e(TAG,msg);
    }

    public static void logWarn(String TAG, String msg) {
        Log.w(TAG,msg);
    }

    public static void logDebug(String TAG, String msg) {
        Log.d(TAG,msg);
    }

}
