/*
 * Runs the self-destruct countdown for messages in ImUtil.messageCache. startTask schedules
 * expiryTask once a second on a single-thread executor; each run advances every message's
 * snapChatCalculatedTime, deletes those past their limit and tells chat screens which sessions are
 * still counting. The task stops itself and shuts the executor down once the cache is empty or a
 * run throws. onScreenOff and onScreenOn measure how long the screen was off and how many ticks
 * ran meanwhile, then add the difference to every message so the countdown follows wall-clock
 * time. All state is static, shared by the timer thread and callers.
 */
package com.talletia.softda.service;

import android.os.Bundle;
import android.os.Message;

import com.talletia.softda.MainService;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.chat.ChatActivity;
import com.talletia.softda.modules.message.event.SnapChatScheduleEvent;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.ImUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SnapChatScheduler
{
    public static String TAG = "a";
    /**
     * Guards startTask against scheduling a second timer; stopTask, an empty cache and a failed
     * run reset it.
     */
    private static boolean isRunning = false;//false-停止 true-启动
    private static long screenOffTime;
    private static long screenOnTime;
    /**
     * Ticks the timer ran while the screen was off, subtracted from the wall-clock gap on
     * screen-on.
     */
    private static long screenOffSeconds;//前台灭屏了多少秒
    private static boolean screenOff = false;//前台是否灭屏了
    
    private static final Runnable expiryTask = new Runnable()
    {
        @Override
        public void run()
        {
            UcsLogger.logDebug(TAG, "Task running.");
            // Also set by startTask when the task is scheduled.
            isRunning = true;
            
            if (screenOff)//若前台灭屏了，则对应的秒数加1
            {
                screenOffSeconds += 1;
            }
            
            boolean isScheduling = true;
            //遍历临时阅后即焚消息map，将已到期的消息清理。 key:消息msg  value:messageinfo
            ConcurrentHashMap<String, ImMessage> messageCache = ImUtil.messageCache;
            try
            {
                // An empty or missing cache ends the timer; after that only a new startTask call
                // resumes counting.
                if (messageCache == null || messageCache.isEmpty())
                {
                    isRunning = false;
                    stopTask();
                    return;
                }
                
                Iterator it = messageCache.entrySet().iterator();
                // Comma-terminated list of chat URIs that still have counting messages, e.g.
                // "s1,s2,", sent to the screens after the pass.
                String sessionList = "";
                while (it.hasNext())
                {
                    Map.Entry entry = (Map.Entry) it.next();
                    String msgId = ((String) entry.getKey());
                    ImMessage msgInfo = ((ImMessage) entry.getValue());
                    
                    if (msgInfo == null)
                    {
                        //阅后即焚消息已被清除
                        messageCache.remove(msgId);
                        continue;
                    }
                    
                    String chatId = msgInfo.getRecipientUri();
                    int ticker = msgInfo.snapChatCalculatedTime;
                    int maxSecond = msgInfo.getSnapChatTimeLimit();
                    
                    // With a limit of 10 the counter goes 0 to 9 over ten ticks and the message is
                    // removed on the tick that finds it at 10; a negative counter is removed at
                    // once.
                    if (ticker < 0 || ticker >= maxSecond)
                    {
                        messageCache.remove(msgId);
                        // Drops this chat from the URIs gathered so far in this pass.
                        sessionList = sessionList.replace(chatId + ",", "");
                        
                        //类型为1的回执消息不删除
                        if ((msgInfo.type != 1)
                            || (msgInfo.type == 1 && !msgInfo.isReceiptMsg()))
                        {
                            // Type 1 receipt messages skip delMsg but still leave the cache and
                            // still trigger the 160409 notice.
                            String randomId = StringUtils.getUniqueStrId();
                            MsgManager.getInstance().delMsg(randomId, msgId, chatId);
                        }
                        Message message = Message.obtain();
                        Bundle b = new Bundle();
                        b.putString("sessionUri", chatId);
                        message.what = 160409;
                        message.obj = msgId;
                        message.setData(b);
                        // Goes to every registered handler, with the message id in obj and its
                        // chat URI under sessionUri.
                        MainService.sendMessageToAll(message);
                        UcsLogger.logDebug(TAG,
                            "startTask remove msgId:" + msgId + " filePath:" + msgInfo.filePath);
                    }
                    else
                    {
                        //着这里，说明不需要移除阅后即焚消息，并把未销毁的消息所属的sessionId保存在sessionList字符串中
                        if (!SipDeviceUtil.isBlank(chatId) && ("," + sessionList).indexOf("," + chatId + ",") < 0)
                        {
                            sessionList += chatId + ",";
                        }
                        // Counts this tick; the next run compares the new value against the limit.
                        msgInfo.snapChatCalculatedTime++;
                    }
                }
                // 发送通知，在 ChatActivity 和 NewImageViewActivity 中显示动画和刷新界面
                Message msg = Message.obtain();
                msg.what = 160406;
                msg.obj = sessionList;
                // The same session list goes to both tagged handlers and, below, to EventBus
                // subscribers.
                MainService.sendMessageByTag(msg, ChatActivity.HANDLER_TAG);
                MainService.sendMessageByTag(msg, "NewImageViewActivity");
                //发送 EventBus 事件
                EventBus.getDefault().post(new SnapChatScheduleEvent(sessionList));
            }
            catch (Exception e)
            {
                // Any exception marks the timer stopped so the check below shuts the executor
                // down.
                isScheduling = false;
                isRunning = false;
                e.printStackTrace();
            }
            
            if (!isScheduling || !isRunning)
            {
                //没有要处理的阅后即焚消息了 或者 已停止，则终止此定时任务。
                stopTask();
            }
        }
    };
    
    //手机锁屏事件
    public static void onScreenOff(long time)
    {
        screenOff = true;
        // screenOff is set either way so ticks start counting now, but the off time is recorded
        // only while the timer runs.
        if (isRunning)
        {
            screenOffTime = time;
        }
    }
    
    //手机亮屏事件
    public static void onScreenOn(long time)
    {
        screenOff = false;
        if (isRunning)
        {
            screenOnTime = time;
            
            // Example: off at 1,000,000 ms and on at 1,030,000 ms gives 30 s; if the timer ticked
            // 10 times meanwhile, 20 is added to each message's counter. Skipped unless an earlier
            // off time was recorded.
            if (SnapChatScheduler.screenOffTime > 0 && SnapChatScheduler.screenOnTime > SnapChatScheduler.screenOffTime)
            {
                // screenOnTime is reused to hold the gap in whole seconds, truncated by integer
                // division.
                screenOnTime = (SnapChatScheduler.screenOnTime - SnapChatScheduler.screenOffTime) / 1000;//转为秒
                if (screenOnTime > screenOffSeconds)//减去灭屏期间定时器已计的秒数
                {
                    addElapsedTime(screenOnTime - screenOffSeconds);
                }
                // Reset so the next screen-off period is measured from scratch.
                screenOffSeconds = 0;
                screenOnTime = 0;
                screenOffTime = 0;
            }
        }
    }
    
    /**
     * 亮屏后，将灭屏期间经过的时间同步到各条消息
     */
    private static void addElapsedTime(long elapsedTime)
    {
        // Every message gets the same amount whatever its limit; removal of ones now past it
        // happens on the next timer tick.
        ConcurrentHashMap<String, ImMessage> messageCache = ImUtil.messageCache;
        if (messageCache == null || messageCache.isEmpty())
        {
            return;
        }
        
        Iterator it = messageCache.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            String msgId = ((String) entry.getKey());
            ImMessage msgInfo = ((ImMessage) entry.getValue());
            
            if (msgInfo == null)
            {
                //阅后即焚消息已被清除
                messageCache.remove(msgId);
                continue;
            }
            //拿到经过时间
            int ticker = msgInfo.snapChatCalculatedTime;
            //校正经过时间
            ticker += elapsedTime;
            //把校正后的时间重新存入消息
            msgInfo.snapChatCalculatedTime = ticker;
        }
    }
    
    /**
     * Created lazily by startTask and set back to null by stopTask, so each restart gets a new
     * executor.
     */
    public volatile static ScheduledExecutorService executor;
    
    /**
     * Synchronized so two concurrent calls cannot both pass the isRunning check and schedule two
     * timers.
     */
    public static synchronized void startTask()
    {
        if (isRunning)
        {
            UcsLogger.logDebug(TAG, "startTask isRunning,so return.");
            return;
        }
        UcsLogger.logDebug(TAG, "startTask begin");
        
        if (executor == null)
        {
            executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(TAG));
            
        }
        if (!executor.isShutdown())
        {
            isRunning = true;
            // Zero initial delay: the first run happens right away, then one per second.
            executor.scheduleAtFixedRate(expiryTask, 0, 1, TimeUnit.SECONDS);
            
            UcsLogger.logDebug(TAG, "start timer.");
        }
        else
        {
            UcsLogger.logDebug(TAG, "scheduExec.isShutdown true，so start timer failed.");
        }
    }
    
    public static void stopTask()
    {
        isRunning = false;
        if (executor != null && !executor.isShutdown())
        {
            // Shutting down cancels the periodic run, so this also ends the timer when called from
            // expiryTask itself.
            executor.shutdown();
            executor = null;
            
            UcsLogger.logDebug(TAG, "task stop.");
        }
    }
}
