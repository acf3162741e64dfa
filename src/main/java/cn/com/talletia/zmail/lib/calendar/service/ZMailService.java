/*
 * Runs a periodic calendar sync while the service lives. startSync reads the sync interval on a
 * pool thread, then starts the service. Each onStartCommand builds a fresh sync task and restarts
 * a single-thread scheduled executor, which runs the task after 8 seconds and then every
 * syncPeriod seconds. The task waits while cache cleaning has set suspended. When the network is
 * up, it reloads the mail account and commits calendar data through CalendarCommitService.
 */
package cn.com.talletia.zmail.lib.calendar.service;

import android.content.Context;
import android.content.Intent;

import cn.com.talletia.android.common.util.NetworkUtil;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.ExecutorFactory;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.base.service.AppEMailAccountService;
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.lib.zm.module.basedata.account.MailBaseDataAccount;
import cn.com.talletia.zmail.lib.calendar.commit.CalendarCommitService;
import cn.com.talletia.zmail.lib.calendar.ui.CalendarAppInit;
import cn.com.talletia.zmail.lib.calendar.CalendarManager;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ZMailService extends AppEMailAccountService {
    private static final String TAG = "ZMailService";

    /**
     * Static, so it is shared by all service instances. Both the instance methods and
     * stopScheduler clear it.
     */
    private static ScheduledThreadPoolExecutor executor;
    private Runnable syncTask;
    // 同步周期
    public static long syncPeriod = 300;
    // 同步任务暂停状态
    private volatile boolean suspended = false;

    /**
     * 在线程池中读取同步周期并启动同步服务
     */
    public static void startSync(Context context) {
        Logger2.logDebug(TAG, "--开启邮件同步服务");
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                Context appContext = context;
                if (appContext != null) {
                    Intent intent = new Intent(appContext, ZMailService.class);
                    try {
                        // If reading the interval fails, the previous value is kept (300 at
                        // first), and the service still starts.
                        syncPeriod = MailBaseDataAccount.create(CurrentAccountHolder.getInstance().getAccountInfo()).getPudInterval();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appContext.startService(intent);
                }
            }
        });
    }

    /**
     * 重新计时
     */
    private void restartTimer() {
        // Stopping first matters because scheduleSyncTask only creates an executor when none is
        // running. Without it, the new syncTask and syncPeriod would be ignored.
        stopTimer();
        scheduleSyncTask();
    }

    @Override
    public void onCacheCleanEnd2() {
        super.onCacheCleanEnd2();
        suspended = false;
    }

    @Override
    public void onCacheCleaning() {
        super.onCacheCleaning();
        suspended = true;
    }


    /**
     * 执行任务
     */
    private void scheduleSyncTask() {
        // When the module is unavailable, no executor is created. After restartTimer the sync then
        // stays off until the next start command.
        if (!CalendarManager.INSTANCE.isAvailable()) {
            Logger2.info(TAG,
                    "isModuleAvailable(false) 定时任务不进行 ");
            return;
        }
        synchronized (this) {
            if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                executor = ExecutorFactory.createNamedSingleThreadExecutor(TAG);
                // Uses the syncTask field as it is at this moment, so onStartCommand must assign
                // it before calling restartTimer.
                executor.scheduleAtFixedRate(syncTask, 8, syncPeriod, TimeUnit.SECONDS);
                Logger2.info(TAG,
                        "开始定时任务 ");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 未初始化时不启动同步
        if (CalendarAppInit.getAccountManager() == null) {
            return START_STICKY;
        }
        // 定时同步任务
        syncTask = new Runnable() {
            @Override
            public void run() {
                // 检测 模块可用(Module is Available State)
                if (!CalendarManager.INSTANCE.isAvailable()) {
                    Logger2.info(TAG,
                            "isModuleAvailable(false) 定时任务不进行 ");
                    return;
                }
                synchronized (ZMailService.this) {
                    // While paused, this loop waits on the service's monitor and releases it, so
                    // stopTimer and scheduleSyncTask can still take the lock. Interrupts
                    // are swallowed and the loop continues.
                    while (suspended) {
                        try {
                            // Nothing in this class calls notify. After onCacheCleanEnd2 clears
                            // the flag, the loop notices within at most 15 seconds.
                            ZMailService.this.wait(1000 * 15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Without a network this run does nothing, and the next period tries again.
                    if (NetworkUtil.isNetworkAvailable(ZMailService.this)) {
                        CalendarAppInit.getAccountManager().reloadEMailAccount();
                        syncCalendarData2();
                    }
                }
            }
        };
        restartTimer();
        return START_STICKY;
    }


    private void syncCalendarData2() {
        Logger2.info(TAG,
                "syncCalendarData() ");
        // Uses the account from CurrentAccountHolder. A missing commit module means nothing is
        // committed on this run.
        CalendarCommitService calendarCommitService = AccountModuleManager.getModule(CurrentAccountHolder.getInstance().getAccountInfo(), CalendarCommitService.class);
        if (calendarCommitService == null) {
            return;
        }
        calendarCommitService.commitCalendarData(null);
    }


    /**
     * 停止定时器
     */
    public void stopTimer() {
        synchronized (this) {
            // Clearing the field lets the next scheduleSyncTask build a fresh executor.
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
                executor = null;
                Logger2.info(TAG,
                        "停止定时器 ");
            }
        }
    }

    public static void stopScheduler(Context context) {
        // The static counterpart of stopTimer, callable without an instance. It reads the field
        // once and does not take any instance's lock.
        ScheduledThreadPoolExecutor me = executor;
        if (me != null && !me.isShutdown()) {
            me.shutdown();
            executor = null;
            Logger2.info(TAG,
                    "停止定时器 ");
        }
    }
}
