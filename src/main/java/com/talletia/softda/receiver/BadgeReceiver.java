package com.talletia.softda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.softda.util.UcsLogger;

/**
 * Receives launcher broadcasts related to the app icon badge.
 */
public class BadgeReceiver extends BroadcastReceiver {
    private static final String TAG = "BadgeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        UcsLogger.logDebug(TAG,"Enter into BadgeReceiver onReceive() ... ");
        // Null arguments end handling before the action is logged.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        UcsLogger.logDebug(TAG, "onReceive action:" + action);
        // Only this launcher action is tested. It, like every other action, ends with just the log
        // line.
        if ("com.android.launcher3.action.FIRST_LOAD_COMPLETE".equals(action)) {
            // No handling for the launcher's first load.
        }
    }
}
