/*
 * Runs read-receipt work on background threads. startDealReadedMsg submits a merge task that waits
 * two seconds, joins consecutive pending single-ID beans with the same sip into batches of at most
 * 50 beans, queues each batch and then starts the send task, which drains MainService.receiptQueue
 * into MsgManager. Separately, startReceive schedules a task three seconds out that drains
 * incoming counts, groups them by conversation and posts one event per conversation. Volatile
 * flags mark queued or running tasks, and each start method checks its flag both outside and
 * inside the class lock; onTaskFinished shuts the shared pool once all flags are clear.
 */
package com.talletia.softda.moa.receipt.util;

import androidx.collection.SimpleArrayMap;

import com.talletia.softda.MainService;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.receipt.bean.ReceiptReceiveBean;
import com.talletia.softda.moa.receipt.bean.ReceiptSendBean;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.service.NamedThreadFactory;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ReceiptMsgScheduler {
    /**
     * Each flag is set from the moment its task is submitted until it finishes, so start methods
     * can skip launching a second copy.
     */
    private static volatile boolean isSending;
    private static volatile boolean isReceiving;
    private static volatile boolean isDealingReadedMsg;
    public static int probeCount = 0;
    /**
     * Shared by the merge and send tasks; onTaskFinished and quitService discard it, and the next
     * start builds a new one.
     */
    private static ExecutorService sendExecutor;
    /**
     * Single-thread scheduler for the receive task, shut down at the end of each run and rebuilt
     * by startReceive.
     */
    private static ScheduledExecutorService receiveService;
    private static ScheduledExecutorService probeService;
    private static TimerTask cacheTimerTask;
    private static TimerTask probeTask;

    private static Runnable sendRunnable = ReceiptMsgScheduler::sendReceipts;

    private static Runnable receiveRunnable = ReceiptMsgScheduler::receiveReceipts;

    /**
     * Merge task: runs on the send pool, turns pendingBeans into batches on the send queue, then
     * starts the send task and calls onTaskFinished.
     */
    private static Runnable dealReadedRunnable = new Runnable() {
        @Override
        public void run() {
            UcsLogger.logDebug("ReceiptMsgScheduledService", "dealReadedMsgRunnable start.");
            // startDealReadedMsg already set it; setting it again keeps it true for the whole run.
            isDealingReadedMsg = true;

            // The batch being built; after each flush it is replaced, because the flushed bean now
            // sits in both the queue and the map.
            ReceiptSendBean sendBean = new ReceiptSendBean();

            try {
                // The two-second wait lets receipts arriving in quick succession join pendingBeans
                // before merging, so they can share a batch.
                Thread.sleep(2000);
                // Sip of the open batch; while it is empty, any bean with a non-empty sip opens a
                // new batch.
                String mSip = "";
                int count = 0;
                // Repeats while beans remain, which picks up beans added during a pass. Example:
                // pending A1, A2, B1, A3, where letters are sips, gives a batch for A with 2 IDs,
                // one for B with 1 and one for A with 1, because only consecutive beans with the
                // same sip merge.
                while (!ReceiptCache.pendingBeans.isEmpty()) {
                    // Iterates the copy-on-write snapshot taken when this loop starts, so removing
                    // beans inside it does not disturb the iteration.
                    for (ReceiptSendBean tempBean : ReceiptCache.pendingBeans) {
                        if (tempBean != null) {
                            if (!mSip.equals(tempBean.getSip())) {
                                // A differing sip closes the open batch: its count is set from the
                                // list and it is queued under the queue lock, so this waits while
                                // a send task is draining.
                                if (sendBean.getMsgIdList().size() > 0) {
                                    sendBean.setMsgIdCount(sendBean.getMsgIdList().size());
                                    synchronized (MainService.receiptQueue) {
                                        ReceiptCache.enqueueSendBean(sendBean);
                                    }
                                    // Pauses 800 ms after each batch queued inside the loop.
                                    Thread.sleep(800);
                                    sendBean = new ReceiptSendBean();
                                }

                                // The new batch takes its sip, session ID and chat type from the
                                // first bean that opens it.
                                mSip = tempBean.getSip();
                                sendBean.setSip(tempBean.getSip());
                                sendBean.setSessionID(tempBean.getSessionID());
                                sendBean.setChatType(tempBean.getChatType());
                                sendBean.getMsgIdList().clear();
                                count = 0;
                            }

                            // Holds for each bean that reaches this point, since the branch above
                            // just set mSip to its sip when they differed; each bean is therefore
                            // merged and removed in the pass that reaches it.
                            if (mSip.equals(tempBean.getSip())) {
                                sendBean.getMsgIdList().addAll(tempBean.getMsgIdList());
                                count++;
                                ReceiptCache.pendingBeans.remove(tempBean);
                            }

                            // 同一sip合并满50条后开始新的批次
                            if (count == 50) {
                                // The next bean then opens a new batch even if its sip is the
                                // same, and count restarts from 0 there.
                                mSip = "";
                            }
                        }
                    }
                }

                // Flushes the last open batch, which no differing sip closed.
                if (sendBean.getMsgIdList().size() > 0) {
                    sendBean.setMsgIdCount(sendBean.getMsgIdList().size());
                    synchronized (MainService.receiptQueue) {
                        ReceiptCache.enqueueSendBean(sendBean);
                    }
                }

                // Starts sending once every batch is queued; if a send task is already flagged,
                // this returns at once.
                startSendReceipts();
                UcsLogger.logDebug("ReceiptMsgScheduledService", "dealReadedMsgRunnable end.");
            } catch (Exception e) {
                e.printStackTrace();
                isDealingReadedMsg = false;
                onTaskFinished();
            }

            // After the flag is cleared, onTaskFinished may shut the pool, or restart merging if
            // beans arrived after the loop ended.
            isDealingReadedMsg = false;
            onTaskFinished();
        }
    };

    /**
     * Send task: drains MainService.receiptQueue under its lock and passes each bean's session ID,
     * ID list and sip to MsgManager.
     */
    private static void sendReceipts()
    {
        UcsLogger.logDebug("ReceiptMsgScheduledService", "receiptSendRunnable start.");
        isSending = true;
        ConcurrentLinkedQueue<ReceiptSendBean> queue = MainService.receiptQueue;
        try
        {
            // Holding the queue's lock keeps the merge task from queuing a batch until this drain
            // finishes.
            synchronized (MainService.receiptQueue)
            {
                while (!queue.isEmpty())
                {
                    ReceiptSendBean bean = queue.poll();
                    if (bean != null)
                    {
                        // An exception from a send ends the drain; beans still queued stay for the
                        // restart check below.
                        MsgManager.getInstance().sendReadReceiptOfMsg(bean.getSessionID(),bean.getMsgIdList(), bean.getSip());
                        UcsLogger.logDebug("ReceiptMsgScheduledService", "receiptSendRunnable result[" + false + "] bean[" + bean.toString() + "]");
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isSending = false;
            onTaskFinished();
        }
        isSending = false;
        // Beans added after the drain start another send run, since the flag was cleared just
        // above.
        if (!queue.isEmpty())
        {
            startSendReceipts();
        }
        UcsLogger.logDebug("ReceiptMsgScheduledService", "receiptSendRunnable end.");
        onTaskFinished();
    }

    /**
     * Receive task: drains MainService.receiptItemQueue, turns each message ID and count into an
     * ImMessage, groups them by conversation uri, then posts one EventBus event per uri.
     */
    private static void receiveReceipts()
    {
        UcsLogger.logDebug("ReceiptMsgScheduledService", "receiptReceiveRunnable start.");
        isReceiving = true;
        ConcurrentLinkedQueue<ReceiptReceiveBean> queue = MainService.receiptItemQueue;
        // Keyed by uri, so several beans for one conversation, for example two beans for uri X
        // with 3 and 2 IDs, become one event carrying 5 messages.
        SimpleArrayMap<String, List<ImMessage>> sessionImMessageMap = new SimpleArrayMap<>();
        try
        {
            synchronized (MainService.receiptItemQueue)
            {
                while (!queue.isEmpty())
                {
                    ReceiptReceiveBean bean = queue.poll();
                    if (bean != null)
                    {
                        UcsLogger.logDebug("ReceiptMsgScheduledService", "receiptReceiveRunnable bean:" + bean);
                        List<ImMessage> imMessages = new ArrayList<>();
                        Map<String, Integer> msgMap = bean.getMsgMap();
                        String imuri = bean.getUri();
                        for (String msgID : msgMap.keySet())
                        {
                            // Unboxes the count; a negative count is clamped to 0 before it
                            // becomes the message's unread count.
                            int readListSize = msgMap.get(msgID);
                            if (readListSize < 0)
                            {
                                readListSize = 0;
                            }
                            ImMessage message = new ImMessage();
                            message.messageId = msgID;
                            message.unreadCount = readListSize;
                            imMessages.add(message);
                        }
                        List<ImMessage> allImMessages = sessionImMessageMap.get(imuri);
                        if (allImMessages == null) //如果之前没有这个会话，就添加，否则添加到之前的消息列表中
                        {
                            sessionImMessageMap.put(imuri, imMessages);
                        } else
                        {
                            allImMessages.addAll(imMessages);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // After a failure, the messages grouped so far are still posted below.
            e.printStackTrace();
        }


        for (int i = 0; i < sessionImMessageMap.size(); i++)
        {
            // Events are posted after the queue lock is released.
            EventBus.getDefault().post(new NotifyMsgDataChangeEvent(2, 1, sessionImMessageMap.keyAt(i), sessionImMessageMap.valueAt(i), false, "RMSS_1"));
        }
        // Shuts down the scheduler this task runs on and clears the flag; startReceive builds a
        // new scheduler next time.
        stopReceiveService();
        // Beans queued during this run start another run three seconds later.
        if (!queue.isEmpty())
        {
            startReceive();
        }
        UcsLogger.logDebug("ReceiptMsgScheduledService", "receiptReceiveRunnable end.");
    }

    private static void stopReceiveService()
    {
        if (receiveService != null)
        {
            receiveService.shutdownNow();
            receiveService = null;
            UcsLogger.logDebug("ReceiptMsgScheduledService", "stopReceiveService receiveService stop.");
        }

        isReceiving = false;
    }

    /**
     * Double-checked start: the unlocked read skips the lock when a send is already flagged, and
     * the locked re-check keeps two callers from both submitting the send task.
     */
    public static void startSendReceipts()
    {
        if (isSending)
        {
            return;
        }

        synchronized (ReceiptMsgScheduler.class)
        {
            if (!isSending)
            {
                isSending = true;
                // The pool is fetched at submit time, because it may have been discarded since the
                // last run.
                getSendExecutor().execute(sendRunnable);
            }
        }
    }

    public static void startReceive()
    {
        if (isReceiving)
        {
            return;
        }

        synchronized (ReceiptMsgScheduler.class)
        {
            if (!isReceiving)
            {
                isReceiving = true;
                // Built on demand, since each receive run shuts its scheduler down.
                if (receiveService == null)
                {
                    receiveService = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(
                            "ReceiptMsgScheduledService"));
                }
                // The three-second delay lets receipts arriving close together be handled in one
                // run.
                receiveService.schedule(receiveRunnable, 3, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Lazily creates a fixed pool of three named threads with an unbounded work queue; it has no
     * lock of its own, and startSendReceipts calls it under the class lock.
     */
    public static ExecutorService getSendExecutor()
    {
        if (sendExecutor == null)
        {
            sendExecutor = new ThreadPoolExecutor(3, 3, 0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("ReceiptMsgScheduledService"));
        }

        return sendExecutor;
    }


    /**
     * Starts the merge task unless it is already flagged; returns true in every case, so callers
     * cannot tell a new start from a running one.
     */
    public static boolean startDealReadedMsg()
    {
        if (isDealingReadedMsg)
        {
            UcsLogger.logDebug("ReceiptMsgScheduledService", "DealReadedMsgTask Running!");
            return true;
        }

        synchronized (ReceiptMsgScheduler.class)
        {
            if (sendExecutor == null)
            {
                sendExecutor = new ThreadPoolExecutor(3, 3, 0L,
                        TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new NamedThreadFactory("ReceiptMsgScheduledService"));
            }

            if (!isDealingReadedMsg)
            {
                isDealingReadedMsg = true;
                // Any scheduled probe is stopped and probeCount reset to 0 before the merge task
                // is submitted.
                stopProbeService();
                probeCount = 0;
                sendExecutor.execute(dealReadedRunnable);
            }
        }

        return true;
    }

    /**
     * Called at the end of each send and merge run.
     */
    public static void onTaskFinished()
    {
        synchronized (ReceiptMsgScheduler.class)
        {
            // The pool is shut only when no task is flagged; shutdown lets tasks already submitted
            // finish, and the next start builds a new pool.
            if (!isSending && !isReceiving && !isDealingReadedMsg)
            {
                if (sendExecutor != null)
                {
                    if (!sendExecutor.isShutdown())
                    {
                        sendExecutor.shutdown();
                        sendExecutor = null;
                    }
                }
            }
        }

        // Outside the lock: if beans were added after a merge loop ended, merging starts again,
        // which also rebuilds the pool.
        if (!isDealingReadedMsg && !ReceiptCache.pendingBeans.isEmpty())
        {
            UcsLogger.logDebug("ReceiptMsgScheduledService", "msgIDList have data, restart task");
            startDealReadedMsg();
        }
    }

    private static void cancelCacheTimerTask()
    {
        if (cacheTimerTask != null)
        {
            cacheTimerTask.cancel();
            cacheTimerTask = null;
        }
    }

    private static void scheduleProbe(int time)
    {
        if (probeService == null)
        {
            probeService = new ScheduledThreadPoolExecutor(1,
                    new NamedThreadFactory("ReceiptMsgScheduledService"));

            probeTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    UcsLogger.logDebug("ReceiptMsgScheduledService", "receiptNotifyCacheProbeTimer start...");
                    probeCount++;
                    synchronized (ReceiptCache.sendBeanMap)
                    {
                        ConcurrentHashMap<String, ReceiptSendBean> beanMap = ReceiptCache.sendBeanMap;
                        if (beanMap == null || beanMap.isEmpty())
                        {
                            UcsLogger.logDebug("ReceiptMsgScheduledService", "receiptNotifyCacheProbe [receiptMsgSendMap is null]");
                        } else
                        {
                            for (Map.Entry<String, ReceiptSendBean> entry : beanMap.entrySet())
                            {
                                ReceiptSendBean sendBean = entry.getValue();
                                MainService.receiptQueue.add(sendBean);
                                UcsLogger.logDebug("ReceiptMsgScheduledService", "receiptNotifyCacheProbe bean[" + sendBean.toString() + "]");
                            }
                            startSendReceipts();
                        }
                    }
                    stopProbeService();
                }
            };
            probeService.schedule(probeTask, time, TimeUnit.MINUTES);
        }
    }

    private static void restartProbe()
    {
        stopProbeService();

        if (probeService == null)
        {
            if (!ReceiptCache.sendBeanMap.isEmpty())
            {
                if (probeCount == 0)
                {
                    scheduleProbe(1);
                } else if (probeCount == 1)
                {
                    scheduleProbe(3);
                } else if (probeCount == 2)
                {
                    scheduleProbe(5);
                }
            }
        }
    }

    /**
     * Does nothing when no probe exists; nulling both fields lets a later probe be created fresh.
     */
    public static void stopProbeService()
    {
        if (probeService != null)
        {
            probeService.shutdownNow();
            probeService = null;
        }

        if (probeTask != null)
        {
            probeTask.cancel();
            probeTask = null;
        }
    }

    /**
     * Tasks already submitted to the pool may still run, since shutdown does not cancel them; the
     * flags are cleared regardless.
     */
    public static void quitService()
    {
        synchronized (ReceiptMsgScheduler.class)
        {
            UcsLogger.logDebug("ReceiptMsgScheduledService", "quitService start");
            if (sendExecutor != null && !sendExecutor.isShutdown())
            {
                sendExecutor.shutdown();
                sendExecutor = null;
            }
            isSending = false;
            isReceiving = false;
            isDealingReadedMsg = false;
            probeCount = 0;
            stopProbeService();
            cancelCacheTimerTask();
            UcsLogger.logDebug("ReceiptMsgScheduledService", "quitService end");
        }
    }
}
