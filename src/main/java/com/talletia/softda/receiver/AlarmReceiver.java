/*
 * Runs an auto-login attempt whenever this receiver is broadcast to, and offers static helpers
 * that create or cancel the PendingIntent aimed at it. Both helpers build that PendingIntent with
 * request code 0 and an explicit intent to this class, and that match is what lets cancelAlarm2
 * find the one startAlarm2 made. onReceive calls cancelAlarm2 itself when an attempt fails.
 */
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

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    public static void startAlarm2(Context context) {
        UcsLogger.logError(TAG, "Enter into AlarmReceiver.java startAlarm() ... ");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // The pending intent is created, but no alarm is scheduled with it.
        PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void cancelAlarm2(Context context) {
        UcsLogger.logError(TAG, "Enter into AlarmReceiver.java cancelAlarm() ... ");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // PendingIntent.FLAG_NO_CREATE returns the existing intent or null and
        // never creates one, so cancelling cannot leave a new intent registered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
        if ((alarmManager != null) && (pendingIntent != null)) {
            alarmManager.cancel(pendingIntent);
            // The PendingIntent itself is cancelled as well as the alarm, so a later
            // FLAG_NO_CREATE lookup returns null.
            pendingIntent.cancel();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UcsLogger.logError(TAG, "Enter into AlarmReceiver onReceive(paramContext=" + context + ", paramIntent=" + intent + ")... ");
        // A null context or intent ends the broadcast with no work.
        if ((context == null) || (intent == null)) {
            return;
        }

        // onReceive runs on the main thread, so the login attempt and the cache clearing move to a
        // cached executor. Any exception there is printed and swallowed.
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    MainService.autoLoginFlag = false;
                    // The alarm is cancelled only when tryAutoLogin returns false; a successful
                    // attempt leaves it registered.
                    if (!AutoLoginManager.getInstance().tryAutoLogin(GlobalVarManager.getAppContext(), null)) {
                        AlarmReceiver.cancelAlarm2(GlobalVarManager.getAppContext());
                    }

                    // Cache clearing does not depend on the login result; it runs whenever this
                    // flag is set.
                    if (MainService.userJoinedExperience) {
                        CacheCleaner.clearCache();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
