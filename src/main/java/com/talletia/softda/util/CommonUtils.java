/*
 * Groups screen-size helpers, a heartbeat alarm scheduler and a lazily loaded, cached copy of
 * assets/appConfig.properties. getProperty2 reads through loadProperties, which fills the cache
 * once; clearProperties drops it so that the next read loads the asset again.
 */
package com.talletia.softda.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class CommonUtils {

    private static Properties properties;

    /**
     * @Description:获取屏幕尺寸
     * @param context
     * @return 屏幕宽高（像素）
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        Point point = new Point();
        // Pixel size of the default display as reported by getMetrics.
        point.x = metrics.widthPixels;
        point.y = metrics.heightPixels;
        return point;
    }

    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 gives
        // 10.5 + 0.5, so 11, and 3 dp at 2.75 gives 8.25 + 0.5, so 8.
        return (int) (dipValue * scale + 0.5f);
    }

    /*
     * @Description:设置心跳定时器，270秒后发送心跳广播
     * @param context
     */
    public static void setAlarmTimer(Context context) {
        if (context == null) {
            UcsLogger.logError("Utils", "setAlarmTimer context is null");
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("com.talletia.softda.receiver.HeartBeatReceiver");

        // Request code 0 and flags 0 return the same PendingIntent for this action on every call,
        // so scheduling again replaces the pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent
            .getBroadcast(context, 0, intent, 0);

        // 270 * 1000 = 270000 ms from now on the elapsed-realtime clock, which keeps counting
        // during sleep; the WAKEUP type wakes the device to deliver it.
        long triggerTime = SystemClock.elapsedRealtime() + 270 * 1000;
        int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;

        //设置准确唤醒时机的机型
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29
            && (!"ZTE A2020 Pro".equals(Build.MODEL)
            && !"ZTE A2020N2 Pro".equals(Build.MODEL)
            && !"ZTE V1050".equals(Build.MODEL)
            && !"ZTE A7010".equals(Build.MODEL))) {
            // Used on API 23 to 28, except on the four listed models; it fires at the exact time
            // even in idle mode.
            alarmManager.setExactAndAllowWhileIdle(type, triggerTime, pendingIntent);
        } else {
            // On other versions and on those models, plain set is used, which the system may
            // deliver late.
            alarmManager.set(type, triggerTime, pendingIntent);
        }
    }

    /**
     * 清除Properties信息，使之重新读取
     */
    public static void clearProperties() {
        UcsLogger.logDebug("Utils", "clearProperties");
        properties = null;
    }

    /**
     * 读取Properties信息
     *
     * @return Properties
     */
    private static Properties loadProperties() {
        // Cached after the first load; a load that fails still caches an empty Properties, so
        // reads return null until clearProperties is called.
        if (properties != null) {
            return properties;
        }

        properties = new Properties();
        InputStream inStream = null;

        try {
            inStream = GlobalVarManager.getAppContext().getAssets()
                .open("appConfig.properties");

            InputStreamReader inputStreamReader = new InputStreamReader(inStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            properties.load(bufferedReader);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the asset stream is enough, since the two readers only wrap it.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return properties;
    }

    /**
     * 根据key获取properties中的value
     *
     * @param key
     * @return String
     */
    public static String getProperty2(String key) {
        // A null or empty key gives "", while a key missing from the file gives null.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return loadProperties().getProperty(key);
    }
}
