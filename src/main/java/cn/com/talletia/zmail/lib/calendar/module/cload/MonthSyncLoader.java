/*
 * Keeps one MonthSyncLoader per account key and, per account, one MonthSyncTask per year-month.
 * Each load call starts that task's sync until the month is marked loaded. Months are marked from
 * outside through markLoaded, not by load itself. Dropping an account's loader through
 * removeLoader forgets both its loaded months and its tasks, and the next getInstance builds a
 * fresh one.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload;

import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.module.cload.month.CalSyncTimeIntervalTaskBean;
import cn.com.talletia.zmail.lib.calendar.module.cload.month.MonthSyncTask;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 按账号管理月份同步任务，已加载完成的月份不再重复同步
 */
public class MonthSyncLoader{
    final ConcurrentLinkedQueue<String> loadedKeys = new ConcurrentLinkedQueue<>();
    CalendarAccount account;
    /**
     * Tasks are never removed, so each month keeps the task built on its first load.
     */
    final ConcurrentHashMap<String, MonthSyncTask> tasks = new ConcurrentHashMap<>();

    static final ConcurrentHashMap<String, MonthSyncLoader> loaders = new ConcurrentHashMap<>();

    public static MonthSyncLoader getInstance(CalendarAccount account) {
        String key = CalendarUtils.getAccountKey(account);
        // The check and insert run under one lock, so two callers cannot make two loaders for one
        // key.
        synchronized (loaders) {
            MonthSyncLoader loader = null;
            if (loaders.containsKey(key)) {
                loader = loaders.get(key);
            }
            if (loader == null) {
                loader = new MonthSyncLoader(account);
                loaders.put(key, loader);
                Logger2.logDebug("MonthSyncLoader", "MonthSync-putNewLoader(%d):  %s", loaders.size(), key);
            }
            return loader;
        }
    }

    public static void removeLoader(CalendarAccount account) {
        loaders.remove(CalendarUtils.getAccountKey(account));
    }
    public static void removeLoaderByKey(String accountKey) {
        loaders.remove(accountKey);
    }


    public static void loadRange(CalendarAccount account, String yearMonth, String startTime, String endTime) {
        MonthSyncLoader loader = getInstance(account);
        loader.load(yearMonth, startTime, endTime);
    }

    public static void markLoaded(CalendarAccount account, String yearMonth) {
        MonthSyncLoader loader = getInstance(account);
        loader.onLoadCompleted(yearMonth);
    }

    public MonthSyncLoader(CalendarAccount account) {
        this.account = account;
    }

    public boolean isLoaded(String key) {
        return loadedKeys.contains(key);
    }

    public void onLoadCompleted(String key) {
        // The queue allows repeats, so marking a month twice adds it twice; isLoaded only checks
        // presence.
        loadedKeys.add(key);
        Logger2.info("MonthSyncLoader", "(%s) loadedCompleted(%s): %d", CalendarUtils.getAccountKey(account), key, loadedKeys.size());
    }


    public void load(String yearMonth, String startTime, String endTime) {
        // A month marked loaded is skipped for as long as this loader lives.
        if (isLoaded(yearMonth)) {
            return;
        }
        MonthSyncTask task = null;
        Logger2.info("MonthSyncLoader", "load(%s), %s -- %s , isNewTask: %s", yearMonth, startTime, endTime, !tasks.containsKey(yearMonth));
        if (tasks.containsKey(yearMonth)) {
            task = tasks.get(yearMonth);
        }

        if (task == null) {
            // Start and end arrive in server time and are converted to local time here; a reused
            // task keeps the times it was first built with, even if this call passes others.
            CalSyncTimeIntervalTaskBean taskBean = new CalSyncTimeIntervalTaskBean(yearMonth, TimeZoneUtil.convertServerToLocal(startTime), TimeZoneUtil.convertServerToLocal(endTime));
            task = new MonthSyncTask(account, taskBean);
            tasks.put(yearMonth, task);
        }

        // The sync runs again on every call for a month not yet marked loaded, whether the task is
        // new or reused.
        task.syncCalendarData();
    }


}
