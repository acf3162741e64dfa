/*
 * Static device helpers for display metrics, orientation checks, soft keyboard show and hide, and
 * power and Wi-Fi locks. The locks live in two static fields shared across the process. Each
 * enable method acquires a lock only when none is stored, and the matching disable releases it and
 * clears the field. Enable and disable must therefore be called in pairs, with at most one lock of
 * each kind held by this class at a time.
 */
package com.talletia.ucsp.android.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class DeviceUtil {
    /**
     * Null means this class holds no wake lock.
     */
    private static PowerManager.WakeLock wakeLock = null;
    private static WifiManager.WifiLock wifiLock = null;

    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static float getDensityDpi(Context context) {
        return getDisplayMetrics(context).densityDpi;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A fresh object is filled from the default display on every call, so results follow
        // rotation changes.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }

    public static int getScreenHeightDip(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenHeightPx(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidthDip(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        // Pixels divided by density and rounded: 1080 px at density 2.75 is 392.7, plus 0.5 gives
        // 393 dp.
        return (int) (displayMetrics.widthPixels / displayMetrics.density + 0.5f);
    }

    public static int getScreenWidthPx(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics.widthPixels;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (null == activity) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide against, so nothing happens.
        if (null != activity.getCurrentFocus()) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isLandscape(Context context) {
        return (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation);
    }

    public static boolean isPortrait(Context context) {
        return (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation);
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        if (null == activity) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Wakelock Section:
     */
    public static void enableWakeLock(Context context, int type) {
        // A second enable while a lock is stored does nothing, even with a different type, so the
        // first type stays in force.
        if (null == wakeLock) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(type, "DeviceUtil.enableWakeLock");
            // Acquired with no timeout, so it is held until disableWakeLock releases it.
            wakeLock.acquire();
        }
    }

    public static void enablePartialWakeLock(Context context) {
        enableWakeLock(context, PowerManager.PARTIAL_WAKE_LOCK);
    }

    public static void enableScreenDimWakeLock(Context context) {
        enableWakeLock(context, PowerManager.SCREEN_DIM_WAKE_LOCK);
    }

    public static void disableWakeLock(Context context) {
        if (null != wakeLock) {
            // Release and clear happen together, letting a later enable create a new lock.
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * WifiLock Section:
     */
    public static void enableWifiLock(Context context) {
        if (null == wifiLock) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock("DeviceUtil.enableWifiLock");
            // With reference counting, each acquire needs its own release; this class acquires
            // once per stored lock.
            wifiLock.setReferenceCounted(true);
            wifiLock.acquire();
        }
    }

    public static void disableWifiLock(Context context) {
        if (null != wifiLock) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
                wifiLock = null;
            }
        }
    }

    public static int convertDpiToPx(int value, float density) {
        // Adding 0.5 before truncating rounds to nearest: 3 at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (value * density + 0.5f);
    }
}
