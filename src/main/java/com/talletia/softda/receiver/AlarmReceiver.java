package com.talletia.softda.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.softda.MainService;
import com.talletia.softda.moa.cache.CacheCleaner;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.UcsLogger;

/**
 * Each broadcast retries auto-login off the main thread. If that attempt fails, the receiver
 * cancels its own pending intent.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    public static void startAlarm2(Context paramContext) {
        UcsLogger.logError(TAG, "Enter into AlarmReceiver.java startAlarm() ... ");
        AlarmManager localAlarmManager = (AlarmManager) paramContext.getSystemService(Context.ALARM_SERVICE);
        if (localAlarmManager == null) {
            return;
        }
        // The pending intent is created, but no alarm is scheduled with it.
        PendingIntent.getBroadcast(paramContext, 0, new Intent(paramContext, AlarmReceiver.class), 268435456);
    }

    public static void cancelAlarm2(Context paramContext) {
        UcsLogger.logError(TAG, "Enter into AlarmReceiver.java cancelAlarm() ... ");
        AlarmManager localAlarmManager = (AlarmManager) paramContext.getSystemService(Context.ALARM_SERVICE);

        // 536870912 is PendingIntent.FLAG_NO_CREATE. It returns the existing intent or null and
        // never creates one, so cancelling cannot leave a new intent registered.
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, new Intent(paramContext, AlarmReceiver.class), 536870912);
        if ((localAlarmManager != null) && (localPendingIntent != null)) {
            // Cancels both the alarm and the intent itself, so a later FLAG_NO_CREATE lookup
            // returns null.
            localAlarmManager.cancel(localPendingIntent);
            localPendingIntent.cancel();
        }
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        UcsLogger.logError(TAG, "Enter into AlarmReceiver onReceive(paramContext=" + paramContext + ", paramIntent=" + paramIntent + ")... ");
        if ((paramContext == null) || (paramIntent == null)) {
            return;
        }

        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is cleared before every attempt, whatever that attempt returns.
                    MainService.autoLoginFlag = false;
                    if (!AutoLoginManager.getInstance().tryAutoLogin(GlobalVarManager.getAppContext(), null)) {
                        AlarmReceiver.cancelAlarm2(GlobalVarManager.getAppContext());
                    }

                    if (MainService.userJoinedExperience) {
                        CacheCleaner.clearCache();
                    }
                } catch (Exception localException) {
                    // Any exception is only printed. If the login step throws, the cache clean
                    // below is skipped.
                    localException.printStackTrace();
                }
            }
        });

    }
}
