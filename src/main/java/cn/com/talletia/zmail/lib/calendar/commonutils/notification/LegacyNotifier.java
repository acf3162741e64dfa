/*
 * Posts notifications before Android O using NotificationCompat. buildLegacy copies the config
 * fields that are set onto the builder, removes sound and vibration from the result and plays them
 * directly instead, skipping both if the previous request came within 5 seconds. notifyLegacy
 * posts the result. There is no channel timeout here, so it cancels the notification from a
 * main-looper Handler after timeoutAfter milliseconds.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.core.LogFacade;

public class LegacyNotifier {
    /**
     * Created on first use by getHandler on the application's main looper, and shared by all
     * instances.
     */
    static Handler handler;
    static String TAG = "NotifyServer";

    public Notification notifyLegacy(final NotificationManager manager, final NotificationUtils.NotificationBuilder config) {
        Notification notification = buildLegacy(manager, config);
        manager.notify(config.notificationId, notification);
        // The delayed cancel goes by id, so a notification posted again under the same id before
        // the delay ends is cancelled too.
        if (config.timeoutAfter > 0) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationUtils.cancel(config.notificationId);
                }
            }, config.timeoutAfter);
        }
        return notification;
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(AppContext.getApplication().getMainLooper());
        }
        return handler;
    }

    public Notification buildLegacy(NotificationManager manager, NotificationUtils.NotificationBuilder config) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(config.context);
        if (!TextUtils.isEmpty(config.title)) {
            builder.setContentTitle(config.title);
        }
        if (!TextUtils.isEmpty(config.text)) {
            builder.setContentText(config.text);
        }
        if (config.autoCancel) {
            builder.setAutoCancel(true);
        }
        if (config.defaults != -1) {
            builder.setDefaults(config.defaults);
        }
        if (config.smallIcon != -1) {
            builder.setSmallIcon(config.smallIcon);
        }
        if (config.largeIcon != null) {
            builder.setLargeIcon(config.largeIcon);
        }
        if (config.priority != -1) {
            builder.setPriority(config.priority);
        }
        if (config.when != -1) {
            builder.setWhen(config.when);
        }
        // Vibration and sound are set here, but the built notification has both cleared below.
        if (config.vibratePattern != null) {
            builder.setVibrate(config.vibratePattern);
        }
        if (config.sound != null) {
            builder.setSound(config.sound);
        }
        if (config.contentIntent != null) {
            builder.setContentIntent(config.contentIntent);
        }
        if (config.progressMax != -1 && config.progress != -1) {
            builder.setProgress(config.progressMax, config.progress, config.indeterminate);
        }

        if (config.bigContentView != null) {
            builder.setCustomBigContentView(config.bigContentView);
        }
        Notification notification = builder.build();
        // Sound and vibration are played below under the interval limit, not by the system.
        notification.sound = null;
        notification.vibrate = null;

        // This runs inside buildLegacy, so building alone plays the sound and vibration even if
        // the result is never posted.
        long now = System.currentTimeMillis();
        if (config.sound != null || config.vibratePattern != null) {
            LogFacade.info(TAG, "send interval: %d ms, %s", Math.abs(lastSoundTime - now),config.sound);
            // Same rule as the channel path, but with a 5000 ms gap. lastSoundTime also moves on
            // skipped requests, so alerts that come every 3 s stay silent after the first.
            if (Math.abs(lastSoundTime - now) > 5 * 1000) {
                if (config.sound != null) {
                    playRingtone(AppContext.getApplication(), config.sound);
                }
                if (config.vibratePattern != null) {
                    vibrate(AppContext.getApplication());
                }
            }
            lastSoundTime = now;
        }
        return notification;
    }


    static long lastSoundTime = 0;

    private static void playRingtone(Context context, Uri ringUri) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, ringUri);
        if (ringtone == null) {
            return;
        }
        // On API O and above, the ringtone is marked as a notification sound on the notification
        // stream.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ringtone.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
        }
        ringtone.play();
    }

    private static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long milliseconds = 180;
        long gap = 80;
        // Same fixed 180/80/120 ms pattern as ChannelNotifier, played once; the config's pattern
        // only decides whether to vibrate.
        long [] pattern = {0,milliseconds,gap,milliseconds - 60};
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, -1);
        }
    }
}
