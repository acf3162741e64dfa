/*
 * Runs calendar sync for one account by queueing SyncTask items and sending them one at a time
 * through a LoaderChain of five loaders: events, mail relations, invites, takeups and reminders.
 * startSync enqueues a batch only when the network is available and no run is in progress, then
 * calls syncNext. syncNext polls one task and starts the chain with a listener. When the chain
 * reports onSyncFinished, the listener notifies the task's callback, starts the next task and
 * removes cached events in the task's time range. The syncing flag is the shared state: it is set
 * at the start of a run and cleared when the queue empties or the network is lost.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.sync;

import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.module.cload.LoaderChain;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncTask;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncTaskListener;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class CalSyncTask {
    private final String TAG = "CalSyncNewTask";
    /**
     * True from startSync until syncNext finds no task or no network; while it is set, isCanSync
     * is false and any new startSync call returns without queueing anything.
     */
    private boolean syncing;
    /**
     * Default-capacity LinkedBlockingQueue, FIFO, so tasks run in the order they were passed in,
     * and leftovers from an earlier run come before newly added tasks.
     */
    private LinkedBlockingQueue<SyncTask> pendingQueue = new LinkedBlockingQueue<>();
    private EMailAccountInfo accountInfo;
    /**
     * Built once per instance and reused for every task; started again by each syncNext call.
     */
    private LoaderChain syncChain;

    public CalSyncTask(EMailAccountInfo accountInfo) {
        syncing = false;
        this.accountInfo = accountInfo;
        Logger2.debug(TAG, "CalSyncTask initial， " + CalendarUtils.getInfoKey(accountInfo));
        // Loaders are added in the order events, mail relations, invites, takeups, reminders, all
        // under the account's info key; the first four get setAutoNext(false) and the reminder
        // loader keeps its default.
        syncChain = new LoaderChain(CalendarUtils.getInfoKey(accountInfo))
                .addLoader(new CalSyncEventTask(getAccountInfo()).setAutoNext(false))
                .addLoader(new CalSyncMailRelationTask(accountInfo).setAutoNext(false))
                .addLoader(new CalSyncInviteTask(accountInfo).setAutoNext(false))
                .addLoader(new TakeupSyncTask(accountInfo).setAutoNext(false))
                .addLoader(new CalSyncRemindTask(getAccountInfo()));
    }

    private EMailAccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * 开始同步
     */
    public void startSync(List<SyncTask> tasks) {
        // An empty list returns before logging and leaves syncing unchanged.
        if (tasks.isEmpty()) {
            return;
        }
        Logger2.debug(TAG, "startSyncFetch --- isCanSync: " + isCanSync() + " ，isRunningSync = " + syncing
                + " , " + tasks.size());
        // Without network the whole batch is dropped here; nothing is queued or retried.
        if (!NetworkUtils.isNetworkAvailableForApp(AppContext.getApplication())) {
            return;
        }
        if (!isCanSync()) {
            return;
        }
        // The flag is raised before queueing, so a second startSync made while this batch is
        // queued already sees a busy instance.
        syncing = true;
        for (SyncTask fetchTask : tasks) {
            try {
                // put on an unbounded queue does not wait for space; an interrupt only prints the
                // trace and skips that one task, and the loop goes on.
                pendingQueue.put(fetchTask);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Starts the first task; the rest are pulled one by one from onSyncFinished.
        syncNext();
    }

    /**
     * 同步一条
     */
    void syncNext() {
        // Normal end of a run, reached from the last task's onSyncFinished; clearing the flag lets
        // the next startSync proceed.
        if (pendingQueue.isEmpty()) {
            syncing = false;
            return;
        }
        // poll returns null on an empty queue, so this also covers the queue being drained between
        // the check above and the poll.
        SyncTask fetchTask = pendingQueue.poll();
        if (fetchTask == null) {
            syncing = false;
            return;
        }
        // A lost network ends the run but leaves the remaining tasks queued; e.g. with 3 tasks and
        // the network gone after the first, 2 stay, and a later startSync with 2 more runs those 2
        // old ones first.
        if (!NetworkUtils.isNetworkAvailableForApp(AppContext.getApplication())) {
            syncing = false;
            return;
        }
        // Final copy so the anonymous listener can read the task.
        final SyncTask task = fetchTask;
        Logger2.debug(TAG, "syncCalendarData --- %s", task);
        syncChain.start(task, new SyncTaskListener() {

            @Override
            public void onStartCache(String cacheMonth) {
                Logger2.debug(TAG, "syncCalendarData，startCacheTo: %s [%s - %s]",
                        cacheMonth, task.getStartDateTime(), task.getEndDateTime());

            }

            @Override
            public void onSyncStart(String cacheMonth) {

            }

            @Override
            public void onSyncFinished(String cacheMonth, boolean isResultCorrect, int eventCount) {
                // The caller's callback is optional and gets the task key, correctness flag and
                // event count.
                if (task.getCallback() != null) {
                    task.getCallback().onSyncFinished(task.getTaskKey(), isResultCorrect, eventCount);
                }
                //继续同步下一条
                syncNext();

                Logger2.warn(TAG, "syncCalendarData onResult(%s)--- %s, %s [%s - %s]",
                        task.getTaskKey(), cacheMonth, isResultCorrect,
                        task.getStartDateTime(), task.getEndDateTime());
                // Drops cached events for this account within the task's start–end range, passing
                // the task's data along.
                EventCacheManager.removeInTimeRange(CalendarUtils.getInfoKey(accountInfo),
                        task.getStartDateTime(), task.getEndDateTime(), task.getDatas());
            }
        });
    }


    /**
     * True only while no run is active.
     */
    public boolean isCanSync() {
        return !syncing;
    }
}
