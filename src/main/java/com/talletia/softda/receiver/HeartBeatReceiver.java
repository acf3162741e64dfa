/*
 * On each heartbeat broadcast, first calls CommonUtils.setAlarmTimer. Only when initialisation has
 * finished, the network is up and the login status is 0 does it go on. It then queues the native
 * OS-timer check on a single executor and holds a partial wake lock for one second.
 */
package com.talletia.softda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.talletia.softda.MainService;
import com.talletia.softda.MoaInitializer;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.util.CommonUtils;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;

public class HeartBeatReceiver extends BroadcastReceiver {
    private static final String TAG = "HeartBeatReceiver";

    private PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        UcsLogger.logDebug(TAG, "HeartBeatReceiver.java onReceive(context=" + context + ", intent=" + intent + ")");
        // Runs before every early return, so setAlarmTimer is called for each broadcast even when
        // no heartbeat work follows.
        refreshState();

        if (false == MoaInitializer.isInitFinished()) {
            UcsLogger.logInfo(TAG, "Because moa is not init, so do not send heart beat.");
            return;
        }

        if (false == NetWorkReceiver.isNetworkAvailable()) {
            UcsLogger.logInfo(TAG,"Because network is not available, so do not send heart beat.");
            return;
        }

        // 0 is the successful login status
        if (0 != LoginManager.getInstance().getLoginStatus()) {
            UcsLogger.logInfo(TAG,
                    "Because loginStatus is not STATUS_LOGIN_SUCCESS, so do not send heart beat.");
            return;
        }

        ExecutorUtil.executeSingle(() -> checkOsTimer());

        UcsLogger.logDebug(TAG, "HeartBeatReceiver onReceive() aquire wakeLock for 1 seconds.");
        PowerManager powerManager = (PowerManager) MainService.appContext.getSystemService(Context.POWER_SERVICE);

        // A new wake lock replaces the field on every broadcast. acquire(1000L) releases itself
        // when the timeout ends, so no release call is needed.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.acquire(1000L);
    }

    private static void checkOsTimer() {
        JniNative.jniCheckOsTimer();
    }

    private void refreshState() {
        CommonUtils.setAlarmTimer(MainService.appContext);
    }


}
