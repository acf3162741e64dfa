package com.talletia.softda.moa.gesture.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a screen when the user leaves it by the Home key or the recent-apps key (a long press of
 * Home on older phones), which the system announces by closing its dialogs.
 */
public class HomeKeyObserver
{
    private static final String REASON = "reason";

    private static final String REASON_HOME_KEY = "homekey";

    private static final String REASON_RECENT_APPS = "recentapps";

    /**
     * What the screen hears.
     */
    public interface HomeKeyListener
    {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;

    private HomeKeyListener listener;

    private BroadcastReceiver receiver;

    public HomeKeyObserver(Context context)
    {
        this.context = context;
    }

    public void setHomeKeyListener(HomeKeyListener listener)
    {
        this.listener = listener;
    }

    public void startWatch()
    {
        if (receiver != null)
        {
            return;
        }
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctx, Intent intent)
            {
                String reason = intent.getStringExtra(REASON);
                if (listener == null || reason == null)
                {
                    return;
                }
                if (REASON_HOME_KEY.equals(reason))
                {
                    listener.onHomePressed();
                }
                else if (REASON_RECENT_APPS.equals(reason))
                {
                    listener.onHomeLongPressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch()
    {
        if (receiver != null)
        {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
