/*
 * Runs a background timer that checks calendar reminders for the current account twice a minute.
 * It can also refresh reminders for specific events on request. notifyEventsChanged sends a start
 * intent carrying the account JSON and the changed event ids; onStartCommand refreshes those
 * events on a pool thread and then makes sure the timer runs. The timer is one static
 * single-thread executor shared by all instances, created lazily by getScheduler and cleared by
 * shutdownScheduler or stopAlarmTimer. Each check goes through createSender, which builds an
 * AlarmNotifier and hands it this service.
 */
package cn.com.talletia.zmail.lib.calendar.service;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.ExecutorFactory;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.base.service.AppEMailAccountService;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.alarm.AlarmNotifier;
import cn.com.talletia.zmail.lib.calendar.alarm.CalendarNotifier;
import cn.com.talletia.zmail.lib.calendar.base.callback.AccountDataListener;
import cn.com.talletia.zmail.lib.calendar.commonutils.AlarmUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarAppConfig;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.module.RemindDataModule;
import cn.com.talletia.zmail.lib.calendar.module.RemindSyncModule;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 闹铃Service，定时检查需要提醒的日程。
 * <ul>
 * 日程修改后，可通过{@link #notifyEventsChanged(Context, String[], EMailAccountInfo)} 刷新对应日程的提醒。
 * </ul>
 */
public class AlarmService extends AppEMailAccountService implements AccountDataListener<AlarmBean> {
    private static final String TAG = "process-alarm";

    /**
     * 提醒检查线程
     */
    private static volatile ScheduledExecutorService scheduler;


    /**
     * 停止定时器
     */
    public static void stopAlarmTimer(Context context) {
        // Unlike shutdownScheduler, this check and clear do not take the class lock.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            scheduler = null;
            Logger2.info(TAG, "停止定时器 ");
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With calendar sync off, no refresh runs and no timer starts, but the service still asks
        // to be restarted.
        if (!GlobalConfig.isCalendarSyncEnabled()) {
            return START_STICKY;
        }

        // The action string must match the one set by notifyEventsChanged. Both branches start the
        // timer; only this one also refreshes events.
        if (intent != null && "cn.com.talletia.mobilemail.calender.alarm.AlarmService.change".equals(intent.getAction())) {
            ThreadPools.executeOnPool(new Runnable() {
                @Override
                public void run() {
                    Logger2.info(TAG, "process-alarm--onStartCommand()--checkForAlarms--" + intent.getAction());
                    // Both extras are required. If either is missing, nothing is refreshed, but
                    // the timer below still starts.
                    if (intent.hasExtra("extra_change_state")
                            && intent.hasExtra("EmailAccount")) {
                        EMailAccountInfo accountInfo = EMailAccountInfo.fromJsonString(intent.getStringExtra("EmailAccount"));
                        // A null account or a public mail account gets no reminder refresh.
                        if (!isAccountSupported(accountInfo)) {
                            return;
                        }
                        String[] eventIds = intent.getStringArrayExtra("extra_change_state");
                        if (eventIds == null) {
                            return;
                        }
                        Logger2.info(TAG, "AlarmService--checkForAlarms--eventIds=" + AlarmUtil.joinQuoted(eventIds));
                        // Refreshes only the listed event ids, measured against the current time.
                        createSender(accountInfo).refreshRemindersFor(eventIds, new Date());
                    }
                }
            });
            // Runs right after queueing the refresh, without waiting for it. startAlarmTimer
            // returns early if a live executor already exists.
            startAlarmTimer();
        } else {
            startAlarmTimer();
        }
        return START_STICKY;
    }

    /**
     * 启动定时器
     */
    public void startAlarmTimer() {
        // A live executor means a timer is already scheduled. The method logs and returns instead
        // of scheduling a second periodic task.
        if (scheduler != null) {
            synchronized (AlarmService.class) {
                if (scheduler != null && !scheduler.isShutdown() && !scheduler.isTerminated()) {
                    Logger2.error(TAG, "AlarmService---------startTimerTask------failed-------" + scheduler);
                    return;
                }
            }
        }
        Runnable runnable = new Runnable() {
            public void run() {
                // The tick stops here when isNotRemind returns true, before any priority change or
                // drift check.
                boolean notRemind = isNotRemind();
                Logger2.info(TAG, "AlarmService---------startTimerTask---------------isNotRemind=%s", notRemind);
                if (notRemind) {
                    return;
                }

                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                int second = Calendar.getInstance().get(Calendar.SECOND);
                // Runs are meant to land on second 59 or 29. A run on time gives 0. A run one
                // second early, at 28, gives 31 % 30 = 1. A late run at second 31 gives 28.
                int cancelSecond = (SEND_WARNING_SECOND - second) % PERIOD;
                // The threshold is 2, so only a run up to one second early is accepted. For
                // example, 28 reschedules a run that fired 2 seconds late.
                if (cancelSecond >= CANCEL_ERROR_THRESHOLD) {
                    // 该任务的时间误差太大
                    Logger2.logWarn(TAG, "AlarmService---------checkToSendAlarms---------------cancelTask=" + cancelSecond);
                    // Replaces the executor this task runs on and schedules this same runnable
                    // again after cancelSecond seconds. This late run checks no alarms.
                    shutdownScheduler();
                    scheduler = null;
                    getScheduler().scheduleAtFixedRate(this, cancelSecond, PERIOD, TimeUnit.SECONDS);
                } else {
                    checkToSendAlarms();
                }
            }
        };
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // Aligns the first run to the next second 29 or 59. At second 10, (59 - 10) % 30 = 19, so
        // it fires at second 29 and then every 30 seconds.
        int delay = (SEND_WARNING_SECOND - second) % PERIOD;
        Logger2.info(TAG, "AlarmService---------startTimerTask--------------delay=" + delay + ",PERIOD=" + PERIOD);
        getScheduler().scheduleAtFixedRate(runnable, delay, PERIOD, TimeUnit.SECONDS);
    }

    // 检查周期（秒）
    private static final int PERIOD = 30;
    /**
     * Equals 2 seconds, the drift limit used by the tick.
     */
    private static final int CANCEL_ERROR_THRESHOLD = PERIOD - 28;
    private static final int SEND_WARNING_SECOND = 59;

    /**
     * 检查当前账号的提醒
     */
    private void checkToSendAlarms() {
        // Always checks the current user's account, taking the time from TimeZoneUtil's current
        // calendar.
        Date date = TimeZoneUtil.currentCalendar().getTime();
        Logger2.logDebug(TAG, "AlarmService---------checkToSendAlarms");
        EMailAccountInfo accountInfo = CurrentUserManager.getInstance().getCurrentAccount();
        if (isAccountSupported(accountInfo)) {
            createSender(accountInfo).refreshReminders(date);
        } else {
            Logger2.logWarn(TAG, "AlarmService---------startTimerTask---------------isNotSupportAccount= " + accountInfo);
        }
    }

    private boolean isAccountSupported(EMailAccountInfo accountInfo) {
        // Public mail accounts are excluded from reminders.
        return accountInfo != null && !accountInfo.isPublicMail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared timer, so a destroyed service leaves no periodic check behind.
        shutdownScheduler();
    }

    /**
     * Double-checked lazy creation on the volatile field. Callers get the existing executor or a
     * new single-thread one.
     */
    static ScheduledExecutorService getScheduler() {
        if (scheduler == null) {
            synchronized (AlarmService.class) {
                if (scheduler == null) {
                    scheduler = ExecutorFactory.createSingleThreadExecutor();
                }
            }
        }
        return scheduler;
    }

    /**
     * Shuts down and clears the field so that getScheduler builds a new one.
     */
    static void shutdownScheduler() {
        if (scheduler != null) {
            synchronized (AlarmService.class) {
                if (scheduler != null) {
                    scheduler.shutdown();
                    scheduler = null;
                }
            }
        }
    }

    @Override
    public void onAccountDataLoaded(EMailAccountInfo accountId, List<AlarmBean> data) {
        CalendarNotifier.notifyAlarms(this, accountId, data);
    }


    /**
     * Returns false when calendar sync is off. Otherwise it returns CalendarAppConfig.shouldRemind
     * for the application context.
     */
    private boolean isNotRemind() {
        if (!GlobalConfig.isCalendarSyncEnabled()) {
            return false;
        }
        return CalendarAppConfig.shouldRemind(getApplicationContext());
    }

    public RemindSyncModule createSender(EMailAccountInfo accountInfo) {
        // Builds a new AlarmNotifier on each call, bound to the account's RemindDataModule, with
        // this service as its listener.
        return new AlarmNotifier(AccountModuleManager.getModule(accountInfo, RemindDataModule.class), this);
    }


    /*
        更新日程闹铃
     */
    public static void notifyEventsChanged(Context context, String[] eventIds, EMailAccountInfo accountInfo) {
        // With sync off, no intent is sent, matching the early return in onStartCommand.
        if (!GlobalConfig.isCalendarSyncEnabled()) {
            return;
        }
        Intent alarmChangedIntent = new Intent(context, AlarmService.class);
        alarmChangedIntent.setAction("cn.com.talletia.mobilemail.calender.alarm.AlarmService.change");
        // accountInfo must not be null, because toJsonString is called on it. The receiver
        // rebuilds the account with fromJsonString.
        alarmChangedIntent.putExtra("EmailAccount", accountInfo.toJsonString());
        alarmChangedIntent.putExtra("extra_change_state", eventIds);
        context.startService(alarmChangedIntent);
    }
}
