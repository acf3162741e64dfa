/*
 * Stops or starts LogService in response to storage broadcasts. Eject and shared events show a
 * toast and stop the service. For any other action, if external storage reports mounted, the
 * receiver re-enables the toast, re-runs path setup and starts the service again.
 * MainService.popupEnabled is the flag shared by both branches.
 */
package com.talletia.softda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.talletia.softda.LogService;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.util.CommonPathUtil;
import com.talletia.softda.util.UcsLogger;

public class MountReceiver extends BroadcastReceiver {
    private static final String TAG = "MountReceiver";

    @Override

    public void onReceive(Context context, Intent intent) {
        UcsLogger.logDebug(TAG, "Enter into MountReceiver.java onReceive() ... ");
        if ((context == null) || (intent == null)) {
            return;
        }
        String action = intent.getAction();
        if ((Intent.ACTION_MEDIA_EJECT.equals(action))
                || (Intent.ACTION_MEDIA_SHARED.equals(action))) {
            // popupEnabled turns repeated eject or shared broadcasts into no-ops. The toast and
            // the stop happen once, until a mounted event sets the flag back to true.
            if (!MainService.popupEnabled) {
                return;
            }

            Toast.makeText(MainService.appContext, R.string.str_sd_card_removed,
                    Toast.LENGTH_LONG).show();
            MainService.popupEnabled = false;
            MainService.appContext.stopService(new Intent(MainService.appContext, LogService.class));
            return;
        }

        // This check runs for every action other than eject or shared. While storage still reports mounted,
        // paths are re-initialized and LogService is started again.
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            MainService.popupEnabled = true;
            MainService.sdCardReady = false;
            CommonPathUtil.init();
            MainService.appContext.startService(new Intent(MainService.appContext, LogService.class));
        }
    }
}
