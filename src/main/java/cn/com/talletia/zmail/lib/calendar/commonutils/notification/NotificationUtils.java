/*
 * Entry point for posting and cancelling notifications. Callers fill a NotificationBuilder through
 * createBuilder and its setters, then pass it to notify. notify uses ChannelNotifier on Android O
 * and later and LegacyNotifier before that. One NotificationManager is cached in a static field
 * and shared by notify and cancel.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import cn.com.talletia.app.base.commonutils.soft.BitmapUtils;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.framework.base.AppContext;

/**
 * 通知工具，兼容 Android O 通知渠道
 */
public class NotificationUtils {
    /**
     * This is set by the first notify(), from that config's context, or by a cancel() that comes
     * first, from the application, and then reused.
     */
    static NotificationManager manager;

    public static NotificationBuilder createBuilder(Context context, int notificationId) {
        return new NotificationBuilder(context, notificationId);
    }

    /**
     * LegacyNotifier also calls this to end a notification once timeoutAfter has passed.
     */
    public static void cancel(int id) {
        if (manager == null) {
            manager = (NotificationManager) AppContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        manager.cancel(id);
    }

    public static Notification notify(NotificationBuilder config) {
        if (manager == null) {
            manager = (NotificationManager) config.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // A new notifier is created on each call, so any state kept between calls lives in those
        // classes' static fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelNotifier channelNotifier = new ChannelNotifier();
            return channelNotifier.notify(manager, config);
        } else {
            LegacyNotifier legacyNotifier = new LegacyNotifier();
            return legacyNotifier.notifyLegacy(manager, config);
        }
    }

    /**
     * Holds notification settings that both notifiers read directly through package access. The
     * value -1 marks defaults, priority, smallIcon, when and timeoutAfter as unset; other fields
     * start at Java defaults of null, false or 0.
     */
    public static class NotificationBuilder {
        Context context;
        String title;
        int notificationId;
        String text;
        String channelName;
        Uri sound;
        long[] vibratePattern;
        PendingIntent contentIntent;
        boolean autoCancel;
        boolean lights;
        int priority;
        int smallIcon;
        int progressMax;

        int defaults;
        int progress;
        boolean indeterminate;
        Bitmap largeIcon;

        long when;
        RemoteViews bigContentView;
        long timeoutAfter;

        NotificationBuilder(Context context, int notificationId) {
            this.context = context;
            this.defaults = -1;
            this.priority = -1;
            this.smallIcon = -1;
            this.when = -1;
            // timeoutAfter stays -1 unless it is set, and both notifiers act on it only when it is
            // positive.
            this.timeoutAfter = -1;
            this.notificationId = notificationId;
        }

        public NotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NotificationBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public NotificationBuilder setWhen(long when) {
            this.when = when;
            return this;
        }

        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public NotificationBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NotificationBuilder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public NotificationBuilder setLargeIcon(int largeIconId) {
            // Loads the drawable resource with the builder's context and turns it into a Bitmap,
            // passing 2 dp converted to pixels to BitmapUtils.
            Drawable drawable = ContextCompat.getDrawable(context, largeIconId);
            largeIcon = BitmapUtils.drawableToBitmap(drawable, ViewUtils.dpToPx(context, 2.0F));
            return this;
        }
    }
}
