/*
 * Registers a broadcast receiver on the given context for the close-system-dialogs action and
 * turns the broadcast's reason extra into calls on the listener. startWatch and stopWatch bracket
 * the registration. The listener may be set or changed at any time, because the receiver reads the
 * field on each broadcast.
 */
package com.talletia.softda.moa.gesture.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the Home and Recent-apps keys through the system's close-dialogs broadcast and tells
 * its listener which one was pressed.
 */
public class HomeKeyObserver
{
    /**
     * The extra's key and the two reason values that onReceive tells apart. Any other reason is
     * ignored.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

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
        // Calling start again while already watching registers nothing more, so a single stopWatch
        // undoes any number of starts.
        if (receiver != null)
        {
            return;
        }
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctx, Intent intent)
            {
                // With no listener set, broadcasts still arrive but are dropped.
                if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || listener == null)
                {
                    return;
                }
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason))
                {
                    // Both methods of each pair are called for the same press, so a listener that
                    // overrides one method of either pair hears each press once.
                    listener.onHomePressed();
                    listener.onHomeKeyPressed();
                }
                else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason))
                {
                    listener.onHomeLongPressed();
                    listener.onRecentKeyPressed();
                }
            }
        };
        // The filter holds only this action, so the action check in onReceive passes for every
        // broadcast registered here.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch()
    {
        if (receiver != null)
        {
            // An IllegalArgumentException from unregistering a receiver that is no longer
            // registered is swallowed. The field is cleared in either case, so startWatch can
            // register again.
            try
            {
                context.unregisterReceiver(receiver);
            }
            catch (IllegalArgumentException ignored)
            {
                // not registered any more
            }
            receiver = null;
        }
    }

    /**
     * Same as stopWatch, for callers that also drop the observer.
     */
    public void unregister()
    {
        stopWatch();
    }

    /**
     * Callers take the pair they need: Home / long press, or Home key / Recent-apps key.
     */
    public interface HomeKeyListener
    {
        /**
         * The empty defaults let a listener override only the methods it uses.
         */
        default void onHomePressed()
        {
        }

        default void onHomeLongPressed()
        {
        }

        default void onHomeKeyPressed()
        {
        }

        default void onRecentKeyPressed()
        {
        }
    }
}
