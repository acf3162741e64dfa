/*
 * Sends screen, idle, time-tick and shutdown broadcasts on to login, native-timer and scheduler
 * work. The action is read on the broadcast thread, and all handling runs on a cached executor, so
 * onReceive returns at once. Idle-change, screen-on and wakeup actions run the native timer check
 * and a login check. Time ticks run the timer check on every second tick, and shutdown clears the
 * mic flag and reports device info.
 */
package com.talletia.softda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.softda.MainService;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.service.SnapChatScheduler;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

public class SysBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = "SysBroadcastReceiver";
    /**
     * Counts TIME_TICK broadcasts for the life of the process. It only grows, and its parity
     * decides which ticks do work.
     */
    private static long tickCounter;

    @Override
    public void onReceive(Context context, final Intent intent)
    {
        final String action = intent.getAction();
        ExecutorUtil.executeCached(new Runnable()
        {
            @Override
            public void run()
            {
                UcsLogger.logInfo(TAG, "onReceive action[" + action + "]");

                if (("android.os.action.DEVICE_IDLE_MODE_CHANGED".equals(action)
                        || Intent.ACTION_SCREEN_ON.equals(action)
                        || "com.talletia.softda.action_WAKEUP".equals(action))) {
                    // 6: device idle mode changed, 7: wake up
                    int type;
                    if ("android.os.action.DEVICE_IDLE_MODE_CHANGED".equals(action)) {
                        type = 6;
                    } else {
                        type = 7;
                    }
                    try {
                        // If the native check throws, checkLoginStatus2 is skipped. The screen-on
                        // scheduler call below still runs, since it sits outside the try.
                        JniNative.jniCheckOsTimer();
                        LoginUtil.checkLoginStatus2(type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        SnapChatScheduler.onScreenOn(System.currentTimeMillis());
                    }
                } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                    // TIME_TICK arrives once a minute. Counter 0 runs the check, 1 skips, 2 runs,
                    // so the check runs about every two minutes, starting with the first tick.
                    if (tickCounter % 2 == 0) {
                        try {
                            JniNative.jniCheckOsTimer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tickCounter++;
                } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                    UcsLogger.logInfo(TAG, "receive Intent.ACTION_SHUTDOWN");
                    // The mic flag is cleared before the device report, so it is already off while
                    // the report is sent.
                    MainService.micEnabled = false;
                    SipDeviceUtil.reportDeviceInfo(LoginUtil.getUserNo(), 0, "3");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Screen-off only informs the scheduler; it runs no timer or login check.
                    SnapChatScheduler.onScreenOff(System.currentTimeMillis());
                }
            }
        });
    }
}
