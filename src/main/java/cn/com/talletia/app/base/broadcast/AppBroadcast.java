/*
 * Broadcast receiver base that stores its runtime simple class name as a tag, ignores received
 * intents by default, and hands events to EventBusHelper.
 */
package cn.com.talletia.app.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.talletia.app.EventBusHelper;

public class AppBroadcast extends BroadcastReceiver {
    protected final String tag;

    public AppBroadcast() {
        tag = getClass().getSimpleName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    public void postEvent(Object event) {
        EventBusHelper.postEvent(event);
    }

}
