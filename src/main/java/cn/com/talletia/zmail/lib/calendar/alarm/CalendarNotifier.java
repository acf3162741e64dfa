/*
 * Turns fired calendar alarms into reminders shown to the user. notifyAlarms keeps only alarms of
 * the current account whose event still exists and whose remind record loads, waits one second,
 * then posts sendAlarms to the main looper. sendAlarms either posts one notification instead, on
 * Android Q and later when the screen is off or another app is on top, or handles each reminder on
 * its own: a full-screen alarm activity when the device is unlocked, a local broadcast when it is
 * locked. Built notifications are kept in a static map keyed by their random id.
 */
package cn.com.talletia.zmail.lib.calendar.alarm;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.commonutils.AlarmUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarAppConfig;
import cn.com.talletia.zmail.lib.calendar.commonutils.notification.NotificationUtils;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.ScreenUtil;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.edit.EditReport;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.RemindDataModule;
import cn.com.talletia.zmail.lib.calendar.ui.CalendarAppInit;
import cn.com.talletia.zmail.lib.calendar.ui.PolytechnicActivity;
import cn.com.talletia.zmail.lib.calendar.ui.activity.AlarmScreenOnActivity;
import cn.com.talletia.zmail.lib.calendar.ui.activity.CalendarMainActivity;
import cn.com.talletia.zmail.lib.calendar.ui.eventdetail.EventDetailPresenter;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class CalendarNotifier {
    /**
     * Built notifications keyed by the random id that showNotification also uses as the
     * PendingIntent request code; shared static state, written only by showNotification.
     */
    private static SparseArray<Notification> notifications = new SparseArray<>();

    /**
     * Returns false whenever calendar sync is off, so the remind setting is consulted only when
     * sync is on; then true means reminders are turned off.
     */
    private static boolean isNotRemind(Context context) {
        if (!GlobalConfig.isCalendarSyncEnabled()) {
            return false;
        }
        return !CalendarAppConfig.isRemindEnabled(context.getApplicationContext());
    }

    public static void notifyAlarms(final Context context, final EMailAccountInfo account, List<AlarmBean> alarms) {
        // A null list or disabled reminders stops here, before any account lookup.
        if (alarms == null || isNotRemind(context)) {
            Logger2.logInfo("process-alarm",
                    "---onAlarm Account isNotRemind() or alarms is Null");
            return;
        }
        final EMailAccountInfo currentAccount = CalendarAppInit.getAccountManager().getCurrentAccount();
        if (currentAccount == null || account == null) {
            Logger2.logVerbose("process-alarm", currentAccount + "---onAlarm Account Is Null()", currentAccount);
            return;
        }
        final int size = alarms.size();
        Logger2.info("process-alarm", "---onAlarm(%s)，len: %d", account.getName(), size);
        // Alarms for an account other than the current one are dropped, after their count has been
        // logged.
        if (!account.isSameAccount(currentAccount)) {
            return;
        }

        final List<RemindInfo> reminds = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            AlarmBean alarm = alarms.get(index);
            // The event check uses the current account's module while the remind lookup below uses
            // the passed account; the check above has already matched the two.
            CalendarDataModule calendarDataModule = AccountModuleManager.getModule(currentAccount, CalendarDataModule.class);
            String entId = alarm.getEventId();
            // Alarms whose event is gone or whose remind record is missing are skipped; e.g. three
            // alarms with one deleted event yield at most two reminders.
            boolean isRemind = calendarDataModule.hasEvent(entId);
            Logger2.logDebug("process-alarm", "isRemind==%s, title: %s", isRemind, alarm.getTitle());
            if (isRemind) {
                String remId = alarm.getRemindId();
                RemindInfo info = AccountModuleManager.
                        getModule(account, RemindDataModule.class).getRemind(remId);
                if (info != null) {
                    // The alarm's start time text is copied onto the remind, so it travels with
                    // the serialized object to the alarm UI or notification.
                    info.setAlarmTime(alarm.getStartTimeText());
                    reminds.add(info);
                }
            }
        }
        if (reminds.isEmpty()) {
            return;
        }

        try {
            // Blocks the calling thread for one second before the handoff; an interruption is only
            // printed and the handoff still happens.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // sendAlarms runs on the main looper of the given context, where activities are started
        // and the notification is built.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendAlarms(context, account, reminds);
            }
        });
    }

    private static void sendAlarms(Context context, EMailAccountInfo account, List<RemindInfo> remindInfos) {
        if (remindInfos == null) {
            return;
        }

        // When a notification was posted instead, no alarm screen or broadcast follows for any of
        // the reminders.
        if (shouldNotifyInstead(context, account, remindInfos)) {
            return;
        }

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        for (RemindInfo remindInfo : remindInfos) {
            Logger2.info("process-alarm", "AlarmService,sendReceiver()" + remindInfo.getTitle() +
                    "," + keyguardManager.inKeyguardRestrictedInputMode() + "", new Object[0]);
            startAlarmUi(context, keyguardManager, remindInfo);
        }
    }

    /**
     * 启动提醒界面
     */
    private static void startAlarmUi(Context context, KeyguardManager keyguardManager, RemindInfo remind) {
        Bundle bundle = new Bundle();
        // The receiving activity or broadcast receiver reads the remind back under the key
        // alarm_data.
        bundle.putSerializable("alarm_data", remind);
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            // 如果手机解锁了，使用强制提醒
            Intent alarmIntent = new Intent(context, AlarmScreenOnActivity.class);
            // NEW_TASK is required because the context here need not be an Activity.
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarmIntent.putExtras(bundle);
            context.startActivity(alarmIntent);
        } else {
            // 如果手机锁定，使用发通知的形式通知
            Intent intent = new Intent("cn.com.talletia.zmail.lib.calendar.ui.broadcast.AlarmRemindReceiver");
            intent.putExtras(bundle);
            // LocalBroadcastManager delivers only to receivers registered within this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * On Android Q and later, posts a notification instead when the screen is off
     * or another app is in the foreground.
     */
    private static boolean shouldNotifyInstead(final Context context, EMailAccountInfo account, List<RemindInfo> remindInfos) {
        // Before Q the caller always goes on to the alarm UI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        final boolean isScreenOn = ScreenUtil.isScreenOn2(context);
        if (!isScreenOn) {
            showNotification(context, account, remindInfos);
            return true;
        }

        boolean notInApp = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; if the list is null or empty, notInApp stays false and
        // the alarm UI is used.
        List<ActivityManager.RunningTaskInfo> appTasks = am.getRunningTasks(1);
        if (appTasks != null && !appTasks.isEmpty()) {
            ComponentName topActivity = appTasks.get(0).topActivity;
            String packageName = topActivity.getPackageName();
            Logger2.info("process-alarm", "Top Activity packageName " + packageName, new Object[]{});
            // Any foreground package other than this app's own counts as the user being elsewhere,
            // so a notification is posted.
            if (!context.getPackageName().equals(packageName)) {
                notInApp = true;
            }
        }
        if (notInApp) {
            Logger2.info("process-alarm", "Android Q notify", new Object[]{});
            showNotification(context, account, remindInfos);
            return true;
        }
        return false;
    }

    private static void showNotification(Context context, EMailAccountInfo account, List<RemindInfo> remindInfos) {
        // The same random id serves as notification id and PendingIntent request code, so each
        // notification gets its own PendingIntent instead of updating an earlier one.
        int notificationId = randomRequestCode();
        NotificationUtils.NotificationBuilder builder = NotificationUtils.createBuilder(context.getApplicationContext(), notificationId);

        int size = remindInfos.size();

        // Precondition: the list is non-empty; notifyAlarms returns early on an empty list.
        Logger2.info("process-alarm", "notify: %s", remindInfos.get(0).getTitle());
        Intent intentJumpDetail;
        if (size == 1) {
            RemindInfo remindInfo = remindInfos.get(0);
            // The remind start is shifted to the local zone and reformatted from yyyy-MM-dd
            // HH:mm:ss to MM/dd HH:mm, dropping year and seconds.
            builder.setTitle(DateFormatUtil.convertDateFormat(TimeZoneUtil.convertToLocalZone(remindInfo.getRSDate()),
                    "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm"));
            builder.setText(remindInfo.getTitle());

            // The detail screen gets an edit id built from the meeting type, the event id, the
            // Admin visit type and the account's user UID.
            String editId = EditReport.generateEditId(EventType.MEETING, remindInfo.getEID(), Role.Admin.visitType(), account.getUserInfo().getUID());
            intentJumpDetail = EventDetailPresenter.buildDetailIntent(context.getApplicationContext(), remindInfo.getEID(), null, true, editId);
        } else {
            // With several reminders the title carries their count and tapping opens the main
            // calendar screen instead of one event.
            builder.setTitle(context.getString(R.string.notify_have_reminds, size));
            intentJumpDetail = new Intent(context.getApplicationContext(), CalendarMainActivity.class);
        }

        // The target intent is wrapped by PolytechnicActivity.createIntent; the pending intent
        // launches that wrapper.
        Intent launchIntent = PolytechnicActivity.createIntent(context.getApplicationContext(), intentJumpDetail);
        launchIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        builder.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setSmallIcon(R.drawable.app_calendar_notify_icon_small);
        builder.setLargeIcon(R.drawable.app_calendar_notify_icon);

        // AlarmUtil builds the final Notification from the builder; it is then stored under its
        // id.
        Notification notification = AlarmUtil.buildNotification(context.getApplicationContext(), builder);
        notifications.put(notificationId, notification);
    }

    private static int randomRequestCode() {
        // nextInt covers the full int range, negatives included, so ids are not sequential and two
        // notifications can clash only by chance.
        SecureRandom random = new SecureRandom();
        return random.nextInt();
    }
}
