/*
 * Service that, when bound, promotes itself to the foreground with a notification held in a static
 * field, if one has been set; otherwise binding leaves it a normal background service. Clients get
 * no binder.
 */
package com.talletia.softda;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.softda.util.UcsLogger;

public class BackgroundService extends Service
{
    private static Notification foregroundNotification;

    private static Activity foregroundActivity;

    public static boolean running = false;

    public BackgroundService()
    {
    }

    @Override
    public void onCreate()
    {
        UcsLogger.logDebug("BackgroundService","service create");
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        UcsLogger.logDebug("BackgroundService","service onbind");
        startForegroundNotification();
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        UcsLogger.logDebug("BackgroundService","service onUnbind");

        // Returning false means onRebind is not called for later binds.
        return false;
    }

    public void startForegroundNotification()
    {
        if (foregroundNotification != null)
        {
            startForeground(2048,foregroundNotification);
        }
    }
}
