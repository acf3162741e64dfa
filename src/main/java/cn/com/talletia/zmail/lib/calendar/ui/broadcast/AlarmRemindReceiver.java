/*
 * Opens AlarmActivity in a new task each time this alarm broadcast arrives, carrying over the
 * incoming extras, including any "alarm_data" entry, so the activity receives the same data.
 * Before that it logs the action and whether the keyguard is restricting input.
 */
package cn.com.talletia.zmail.lib.calendar.ui.broadcast;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.ui.activity.AlarmActivity;

/**
 * Description: 接收闹钟广播
 */

public class AlarmRemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        Logger2.logDebug( "process-alarm", AlarmRemindReceiver.this.getClass().getSimpleName() + "--action=" + intent.getAction() + "," + km.inKeyguardRestrictedInputMode(), new Object[0]);
        Intent intent1 = new Intent(context, AlarmActivity.class);
        // A receiver context has no activity task of its own, so starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("alarm_data")) {
            bundle.putSerializable("alarm_data", bundle.getSerializable("alarm_data"));
        }
        if (bundle != null) intent1.putExtras(bundle);
        context.startActivity(intent1);
    }
}
