/*
 * Starts a calendar sync for one account: startSync gates on network and timing, then on a pool
 * thread compares the cached event range and last-update time from SyncTimeCache with the wanted
 * range and hands a task list to CalSyncTask. The update task for the cached range is first in the
 * list; extra fetch tasks cover any wanted span before or after it. Each task's callback reports
 * failure, or after a sync that returned items releases the account's event cache and reloads
 * CalendarRepository.
 */
package cn.com.talletia.zmail.lib.calendar.sync.cache;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.framework.data.utils.StackTraceUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.DateConstants;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.zmail.lib.calendar.CalendarRepository;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ReportTarget;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncCallback;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncTask;
import cn.com.talletia.zmail.lib.calendar.module.cload.month.CalSyncTimeIntervalTaskBean;
import cn.com.talletia.zmail.lib.calendar.module.cload.sync.CalSyncNewTaskBean;
import cn.com.talletia.zmail.lib.calendar.module.cload.sync.CalSyncTask;
import cn.com.talletia.zmail.lib.calendar.service.ZMailService;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarSyncDataEvent;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

public class NewSyncLoader extends AccountHolder implements SyncResultListener {
    final String logTag = "SYNCCalendarDataManager-NewSyncLoader";
    private Context context;
    /**
     * Wall-clock millis after which a timed sync is allowed; it starts at 0, so the first
     * startSync passes the time check.
     */
    private long nextSyncTime;
    private CalSyncTask syncManager;
    public NewSyncLoader(EMailAccountInfo account) {
        super(account);
        context=AppContext.getApplication();
        syncManager=new CalSyncTask(getAccount());
    }

    @Override
    public void startSync(ReportTarget reportTarget) {
        if (!NetworkUtils.isNetworkAvailableForApp(context)) {
            return;
        }
        Logger2.logDebug(logTag, "syncCalendarData --- isCanSync() = " + isSyncNeeded());
        if (!isSyncNeeded()) {
            return;
        }
        // Stamped before the work is queued, so calls within the next syncPeriod seconds return
        // early unless syncManager.isCanSync is true; 1000L keeps the product in long arithmetic.
        nextSyncTime = System.currentTimeMillis() + ZMailService.syncPeriod * 1000L;
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                runSyncSteps();
                buildSyncTasks();
            }
        });
    }

    private void buildSyncTasks() {

        String localStartSyncDate = SyncTimeCache.getLocalStartTime();
        String localEndSyncDate = SyncTimeCache.getLocalEndTime();
        String localLastSyncDate = SyncTimeCache.getLocalLastUpdateTime();
        // startDate is the string from SyncTimeCache.getAccountId and serves below as the lower
        // bound of the wanted range; endDate comes from the server's current time via
        // getDefaultValidDateTime.
        final String startDate = SyncTimeCache.getAccountId(getAccount());
        final String endDate = SyncTimeCache.getDefaultValidDateTime();

        // No stored last-update time means a first full pass: the update task then uses
        // DateConstants.defaultDateTime and is flagged syncNew.
        final boolean needSyncDeleted= TextUtils.isEmpty(localLastSyncDate);
        final String lastUpdateDate = needSyncDeleted?
                DateConstants.defaultDateTime
                :localLastSyncDate;

        Logger2.logWarn(logTag, "需要补充状态更新的数据时段\n\t已缓存:(%s - %s), LUD: %s \n\t需缓存:(%s - %s)",
                localStartSyncDate, localEndSyncDate, lastUpdateDate, startDate, endDate);
        String curStartDate;
        String curEndDate;

        // Empty cached bounds take the wanted ones, so on a first run the range checks below add
        // no tasks and only the update task covers start to end.
        if (TextUtils.isEmpty(localStartSyncDate)) {
            localStartSyncDate = startDate;
        }
        if (TextUtils.isEmpty(localEndSyncDate)) {
            localEndSyncDate = endDate;
        }

        List<SyncTask> tasks=new ArrayList<>();
        // With cached range A–B and wanted range C–D, C at or before A adds getNew-Before for C–A
        // fetched from defaultDateTime; C after A instead narrows the update range to start at C.
        if (!startDate.equals(localStartSyncDate)) {
            if (DateFormatUtil.isBeforeOrEqualDefault(startDate, localStartSyncDate)) {
                curStartDate = startDate;
                curEndDate = localStartSyncDate;

                Logger2.logDebug(logTag, "需要补充之前的数据: " + curStartDate + " => " + curEndDate);
                tasks.add(createSyncTask("getNew-Before",curStartDate,curEndDate,DateConstants.defaultDateTime).setSyncNew(true));
            } else {
                localStartSyncDate = startDate;
            }

        }
        // Likewise B at or before D adds getNew-After for B–D; B after D leaves the update range
        // ending at B.
        if (!endDate.equals(localEndSyncDate)) {
            if (DateFormatUtil.isBeforeOrEqualDefault(localEndSyncDate, endDate)) {
                curStartDate = localEndSyncDate;
                curEndDate = endDate;

                Logger2.logDebug(logTag, "需要补充之后的数据: " + curStartDate + " => " + curEndDate);
                tasks.add(createSyncTask("getNew-After", curStartDate, curEndDate,DateConstants.defaultDateTime).setSyncNew(true));
            }

        }
        // Inserted at index 0, so for C before A and D after B the list is update(A–B),
        // getNew-Before(C–A), getNew-After(B–D).
        tasks.add(0, createSyncTask("update", localStartSyncDate, localEndSyncDate, lastUpdateDate).setSyncNew(needSyncDeleted));
        syncManager.startSync(tasks);
    }

    /**
     * 创建同步任务
     */
    CalSyncTimeIntervalTaskBean createSyncTask(String logtag, String start, String end, String lastUpdateTime) {
        // The task key is logtag:start-end, and the last-update time is moved one second later by
        // addOneSecond. On failure a CalendarSyncDataEvent with code 9002 goes to logError and the
        // callback stops. A success with synced > 0 drops the cached event info for the account,
        // reloads CalendarRepository when the account is non-null, and passes code 9000. A success
        // with nothing synced does nothing.
        return new CalSyncNewTaskBean(String.format("%s:%s-%s", logtag,start,end),
                start, end, DateFormatUtil.addOneSecond(lastUpdateTime))
                .setCallback(new SyncCallback() {
                    @Override
                    public void onSyncFinished(String key, boolean success, int synced) {
                        Logger2.logDebug(logTag, "同步事件的回调，" +
                                " key = %s" +
                                " == %s, %d", key,success,synced);
                        if(!success){
                            logError(new CalendarSyncDataEvent(9002, getAccount()));
                            return;
                        }
                        if(synced>0){
                            EventCacheManager.release(CalendarUtils.getInfoKey(getAccount()));
                            if (getAccount() != null) {
                                //重新加载主日历列表
                                Logger2.logDebug(logTag, "CalendarServiceCore reloadMainCalendarList() " + StackTraceUtils.INSTANCE.formatStackTrace(5));
                                CalendarRepository.INSTANCE.reload();
                            }
                            logError(new CalendarSyncDataEvent(9000, getAccount()));
                        }
                    }
                });
    }

    /**
     * 判断是否可以同步
     *
     * @return true: 可以同步 false: 不能同步
     */
    private boolean isSyncNeeded() {
        // True when the timed period has passed or syncManager reports it can sync; either
        // condition alone is enough.
        return nextSyncTime < System.currentTimeMillis() || syncManager.isCanSync();
    }

    public void runSyncSteps() {
        beforeSyncUpdate();
        beforeSyncRange();
        afterSyncUpdate();
        afterSyncRange();
        prepareSync();
    }

    /**
     * 同步准备
     */
    private void prepareSync() {

    }

    /**
     * 同步更新时间（同步前）
     */
    public void beforeSyncUpdate() {

    }

    /**
     * 同步日程范围（同步前）
     */
    public void beforeSyncRange() {

    }


    /**
     * 同步更新时间（同步后）
     */
    public void afterSyncUpdate() {

    }

    /**
     * 同步日程范围（同步后）
     */
    public void afterSyncRange() {


    }

}
