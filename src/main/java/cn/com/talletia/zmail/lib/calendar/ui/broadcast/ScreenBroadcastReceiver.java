/*
 * Forwards every broadcast it receives to the app event bus as a CalendarStatusEvent carrying the
 * intent's action, after logging that action; subscribers decide what each action means.
 */
package cn.com.talletia.zmail.lib.calendar.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.talletia.android.eventbus.ZteEventBus;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarStatusEvent;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.logWarn("广播Action = " + action);
        ZteEventBus.postEvent(new CalendarStatusEvent(action));
    }
}
