/*
 * Runs the sync of one calendar account for one month window. syncCalendarData checks the task and
 * a running flag and shows cached event summaries for the current month. It then starts a
 * LoaderChain of a TakeupSyncLoader and an OtherSyncLoader, both with autoNext off, on
 * ThreadPools' pool, with this object as the listener. onSyncFinished clears the flag, and
 * postResult reports the outcome through a CalendarSyncDataEvent tagged with the task key. When
 * items were cached, postResult also updates EventCacheManager and reloads CalendarRepository.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.month;

import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.framework.data.utils.StackTraceUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.DateConstants;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.CalendarRepository;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventSummaryFetchObject;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.module.cload.LoaderChain;
import cn.com.talletia.zmail.lib.calendar.module.cload.MonthSyncLoader;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncTask;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncTaskListener;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarSyncDataEvent;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;

import java.util.List;

/**
 * 描述：单月同步任务管理
 *
 */
public class MonthSyncTask implements SyncTaskListener {
    private final String tag = "CalMonthSyncTask";
    private CalendarAccount account;
    /**
     * Guard against starting a second sync while one is in flight. It is set in syncCalendarData
     * and cleared in onSyncFinished or when no network is available.
     */
    private  boolean isRunningSync = false;
    private  LoaderChain syncLoader;
    private SyncTask syncTask;

    public MonthSyncTask(CalendarAccount account, CalSyncTimeIntervalTaskBean syncTask) {
        this.account = account;
        this.syncTask = syncTask;
        Logger2.logDebug(tag,"CalSyncTask initial， "+syncTask +" == " + account.getCalendarRole().getDisplayName());
        syncLoader = new LoaderChain(CalendarUtils.getAccountKey(account))
                .addLoader(new TakeupSyncLoader(account).setAutoNext(false))
                .addLoader(new OtherSyncLoader(account).setAutoNext(false));

    }

    private CalendarAccount getAccount() {
        return account;
    }

    public void syncCalendarData() {
            // Runs first because isTaskNeedRun may move the task's start time, which the later
            // steps read.
            if (!syncTask.isTaskNeedRun(getAccount())) return;
            Logger2.logDebug(tag,"syncCalendarData --- isCanSync() = " + isCanSync()+" ，isRunningSync = "+isRunningSync+ " == "+syncTask );
            if (!isCanSync()) {
                return;
            }
            isRunningSync = true;
            // Local summaries are loaded before the network check, so they appear even offline.
            loadCurrentMonthEvents(account,syncTask);
            // Offline: the flag is cleared so a later call can retry, and no event is posted.
            if (!NetworkUtils.isNetworkAvailableForApp(AppContext.getApplication())) {
                isRunningSync = false;
                return;
            }
            ThreadPools.executeOnPool(new Runnable() {
                @Override
                public void run() {
                    // Clears items left from an earlier run before the chain fills the list again.
                    syncTask.getDatas().clear();
                    syncLoader.start(syncTask, MonthSyncTask.this);
                }
            });
    }

    private boolean loadCurrentMonthEvents(CalendarAccount account, SyncTask syncTask) {
        EventSummaryFetchObject fetchObject  =null;
        // Owners query the task's window, and shared calendars query from
        // DateConstants.defaultDateTime with no end. Any other role builds no query, and nothing
        // is loaded.
        if(account.getCalendarRole().isOwner()){
            fetchObject = EventSummaryFetchObject.create(6401)
                    .setStartDateTime(syncTask.getStartDateTime())
                    .setEndDateTime(syncTask.getEndDateTime());
        }else if(account.getCalendarRole().isShared()){
            fetchObject = EventSummaryFetchObject.create(6401)
                    .setStartDateTime(DateConstants.defaultDateTime);
        }
        Logger2.logDebug(tag , "CalSyncTask is currMonth， == %s : %s",account.getCalendarRole().getDisplayName(), syncTask.getTaskKey());
        // Applies only when the task key equals the current year-month as formatted by
        // CalendarUtils.formatYearMonth.
        if(fetchObject != null && syncTask.getTaskKey().equals(CalendarUtils.formatYearMonth(new CalendarDate()))){
            CalendarDataModule module = AccountModuleManager.getModule(getAccount(), CalendarDataModule.class);
            List eventSummaries = module.getEventSummariesByDate(fetchObject);
            // A null or empty result leaves the cache untouched and returns false.
            if(eventSummaries != null && !eventSummaries.isEmpty()){
                EventCacheManager.initialize(CalendarUtils.getInfoKey((EMailAccountInfo) account), eventSummaries);
                EventBusHelper.postEvent(new CalendarSyncDataEvent(9004, getAccount()).setExtra(syncTask.getTaskKey()));
                Logger2.logDebug(tag,"CalendarServiceCore","reloadMainCalendarList(" + account.getCalendarRole().isShared()+") " + StackTraceUtils.INSTANCE.formatStackTrace(5));
                CalendarRepository.INSTANCE.reload();
                return true;
            }
        }
        return false;
    }



    /**
     * 方法描述： 是否可在请求日历数据
     *
     * @return 用于判断可否同步
     */
    private boolean isCanSync() {
        return !isRunningSync;
    }



    @Override
    public void onSyncFinished(String loaderName,boolean isFinished, int cachedCounts) {
        // Cleared before postResult so a new sync can be started once this one has reported.
        this.isRunningSync = false;
        postResult(isFinished,cachedCounts);
    }


    private void postResult(boolean isFinished, int cachedCounts) {
        // The account's info key both tags the log and selects the event cache to update.
        String ki = CalendarUtils.getInfoKey((EMailAccountInfo) account);
        Logger2.logDebug(tag,"同步事件的回调，postResult acc = %s ==%s, %d", ki, isFinished, cachedCounts);
        // Three outcomes: success with items, success with no items (code 9001), and failure (code
        // 9002).
        if (isFinished) {
            // A missing loader chain ends here without posting any event.
            if(syncLoader == null){
                Logger2.logWarn(tag , "同步事件的回调(syncLoader == null)");
                return;
            }
            // With items, the month is marked loaded and the task's window and collected items are
            // passed to EventCacheManager.removeInTimeRange. The list is then cleared, code 9000
            // is posted, and the repository reloads.
            if (cachedCounts > 0) {
                MonthSyncLoader.markLoaded(account, syncTask.getTaskKey());
                EventCacheManager.removeInTimeRange(ki,syncTask.getStartDateTime(),syncTask.getEndDateTime(), syncTask.getDatas());
                syncTask.getDatas().clear();
                EventBusHelper.postEvent(new CalendarSyncDataEvent(9000, getAccount()).setExtra(syncTask.getTaskKey()));
                if(account != null){
                    Logger2.logDebug(tag,"CalendarServiceCore","reloadMainCalendarList("+account.getCalendarRole().isShared()+") " + StackTraceUtils.INSTANCE.formatStackTrace(5));
                    CalendarRepository.INSTANCE.reload();//触发刷新事件
                }
                Logger2.logWarn(tag,"同步事件的回调(syncLoader)");
            } else {
                Logger2.logWarn(tag,"同步事件的回调(empty)");
                EventBusHelper.postEvent(new CalendarSyncDataEvent(9001, getAccount()).setExtra(syncTask.getTaskKey()));
            }
        } else {
            Logger2.logWarn(tag,"同步事件的回调(failure)");
            EventBusHelper.postEvent(new CalendarSyncDataEvent(9002, getAccount()).setExtra(syncTask.getTaskKey()));
        }
    }



    @Override
    public void onSyncStart(String accountKey) {
    }

    @Override
    public void onStartCache(String accountKey) {
        Logger2.logDebug(tag,"CalSyncTask，startCacheTo: %s",accountKey);
    }

}
