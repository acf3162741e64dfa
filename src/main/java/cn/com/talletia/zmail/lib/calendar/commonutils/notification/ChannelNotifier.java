/*
 * Posts notifications on Android O notification channels and plays sound and vibration itself.
 * notify builds the notification on a channel found or created from the config and posts it under
 * config.notificationId. It then plays the config's ringtone and a fixed vibration, unless another
 * sound or vibration was requested within 200 ms. Channels are created silent, so the audible part
 * comes only from this class.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;

/**
 * 通知渠道
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class ChannelNotifier {
    /**
     * Log tag, and also the channel name when the config gives none.
     */
    static String TAG = "NotifyServer";

    NotificationChannel createChannel(String channelId, NotificationManager manager, NotificationUtils.NotificationBuilder config) {
        String channelName  = TAG;
        if (!TextUtils.isEmpty(config.channelName)) {
            channelName = config.channelName;
        }

        // A config.priority of -1 (unset) gives IMPORTANCE_LOW, PRIORITY_HIGH gives
        // IMPORTANCE_HIGH, and any other value gives IMPORTANCE_DEFAULT. The channel id does not
        // include priority, so a channel keeps the importance it was created with for later
        // configs that share its id.
        int level = NotificationManager.IMPORTANCE_DEFAULT;
        if (config.priority != -1) {
            if (config.priority == NotificationCompat.PRIORITY_HIGH) {
                level = NotificationManager.IMPORTANCE_HIGH;
            } else {
                level = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else {
            level = NotificationManager.IMPORTANCE_LOW;
        }
        // The second argument counts the channels registered before this one is created.
        Logger2.logWarn(channelName, "buildChannel: %s, %d", new Object[]{channelId, manager.getNotificationChannels().size()});
        NotificationChannel channel = new NotificationChannel(channelId, channelName, level);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.setVibrationPattern(new long[]{0});
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.enableLights(config.lights);
        // the channel stays silent; the sound is played separately in notify()
        channel.setSound(null, null);

        manager.createNotificationChannel(channel);

        return channel;
    }

    NotificationChannel getOrCreateChannel(NotificationManager manager, final NotificationUtils.NotificationBuilder config) {
        String channelName  = TAG;
        if (!TextUtils.isEmpty(config.channelName)) {
            channelName = config.channelName;
        }
        // With no name, no sound, no vibration pattern and lights false, the id is
        // "NotifyServer1-0-false". With name "Reminder", sound path "/raw/ding", a 4-entry pattern
        // and lights true, it is "Reminder/raw/ding-4-true". Only the pattern's length enters the
        // id, so two different 4-entry patterns share one channel.
        String channelId = channelName + (config.sound != null ? config.sound.getPath() : "1")
                + "-" + (config.vibratePattern != null ? config.vibratePattern.length : 0)
                + "-" + config.lights;
        NotificationChannel notificationChannel = manager.getNotificationChannel(channelId);
        Logger2.logInfo(TAG, "buildNotify: %s, %s", new Object[]{channelId, notificationChannel != null? notificationChannel.getName(): ""});
        // A channel that already exists is returned as found, so createChannel's settings apply
        // only the first time an id is seen.
        if (notificationChannel == null) {
            notificationChannel = createChannel(channelId, manager, config);
        }

        return notificationChannel;
    }

    private static void playRingtone(final Context context, final Uri ringUri, final AudioAttributes audioAttributes) {
        // Ringtone lookup and playback are posted to the main looper, so this method returns
        // before the sound starts.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Ringtone ringtone = RingtoneManager.getRingtone(context, ringUri);
                if (ringtone == null) {
                    return;
                }
                // Uses the channel's attributes when it has them; otherwise it builds attributes
                // for notification usage on the notification stream.
                if (audioAttributes != null) {
                    ringtone.setAudioAttributes(audioAttributes);
                } else {
                    ringtone.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());
                }
                Logger2.logInfo(TAG, "playNotificationRing: %s", new Object[]{ringUri});
                ringtone.play();
            }
        });
    }

    private static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long milliseconds = 180;
        long gap = 80;
        // Fixed pattern: no delay, buzz 180 ms, pause 80 ms, buzz 120 ms. A repeat index of -1
        // plays it once, and the config's own pattern values are not used.
        long [] pattern = {0,milliseconds,gap,milliseconds - 60};
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, -1);
        }
    }

    public Notification notify(NotificationManager manager, NotificationUtils.NotificationBuilder config) {
        Notification notification = buildNotification(manager, config);

        // Looks up the same id again, so it returns the channel that buildNotification just found
        // or created.
        NotificationChannel channel = getOrCreateChannel(manager, config);
        manager.notify(config.notificationId, notification);

        long now = System.currentTimeMillis();
        if (config.sound != null || config.vibratePattern != null) {
            Logger2.logInfo(TAG, "send interval: %d ms, %s", new Object[]{Math.abs(lastSoundTime - now), config.sound});
            // lastSoundTime moves on every request that has sound or vibration, skipped ones
            // included. Requests at 0, 150 and 300 ms play only the first, because each gap is 150
            // ms. Math.abs also covers a clock that was set back.
            if (Math.abs(lastSoundTime - now) > 200) {
                if (config.sound != null) {
                    playRingtone(AppContext.getApplication(), config.sound, channel.getAudioAttributes());
                }
                // Vibration also needs the channel to report shouldVibrate.
                if (config.vibratePattern != null && channel.shouldVibrate()) {
                    vibrate(AppContext.getApplication());
                }
            }
            lastSoundTime = now;
        }

        return notification;
    }

    public Notification buildNotification(NotificationManager manager, NotificationUtils.NotificationBuilder config) {
        NotificationChannel notificationChannel = getOrCreateChannel(manager, config);
        return buildChannelNotification(notificationChannel.getId(), config);
    }

    /**
     * Importance, sound and vibration come from the channel, so they are not set here. A value of
     * -1 in smallIcon, when, progressMax or progress means unset, and timeoutAfter is applied only
     * when positive.
     */
    Notification buildChannelNotification(String channelId, NotificationUtils.NotificationBuilder config) {
        Notification.Builder builder =
                new Notification.Builder(config.context, channelId);
        if (!TextUtils.isEmpty(config.title)) {
            builder.setContentTitle(config.title);
        }
        if (!TextUtils.isEmpty(config.text)) {
            builder.setContentText(config.text);
        }
        if (config.autoCancel) {
            builder.setAutoCancel(true);
        }
        if (config.smallIcon != -1) {
            builder.setSmallIcon(config.smallIcon);
        }
        if (config.largeIcon != null) {
            builder.setLargeIcon(config.largeIcon);
        }
        if (config.when != -1) {
            builder.setWhen(config.when);
        }
        if (config.progressMax != -1 && config.progress != -1) {
            builder.setProgress(config.progressMax, config.progress, config.indeterminate);
        }

        if (config.bigContentView != null) {
            builder.setCustomBigContentView(config.bigContentView);
        }
        if (config.contentIntent != null) {
            builder.setContentIntent(config.contentIntent);
        }
        if (config.timeoutAfter > 0) {
            // Added in API level 26
            builder.setTimeoutAfter(config.timeoutAfter);
        }

        return builder.build();
    }

    /**
     * Shared by all instances, which matters because NotificationUtils creates a new
     * ChannelNotifier on each call. It is separate from LegacyNotifier's field of the same name.
     */
    static long lastSoundTime = 0;

}
