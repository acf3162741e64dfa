/*
 * Batches message-arrival work for the chat module into one flush on a single-thread scheduler.
 * cacheNotifyMessage and replaceMsgInCaches fill three static maps keyed by session URI: incoming
 * messages, messages with direction 2 or 3, and the newest session snapshot that may need a system
 * notification. startNotifyTimer schedules one run, at once or after two seconds. That run posts a
 * NotifyMsgDataChangeEvent per session on the EventBus, starts a ShowNotificationTask for each
 * snapshot that passes its filters and clears the maps. It then drops the scheduler and starts a
 * new one if entries arrived meanwhile. Each map is locked on itself while written or drained, and
 * the scheduler field is changed under the class lock.
 */
package com.talletia.softda.modules.message.chat.notification;

import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chatbox.model.ChatBoxHolder;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.NotifySessionDataChangeEvent;
import com.talletia.softda.sdk.message.bean.MsgBox;
import com.talletia.softda.service.NamedThreadFactory;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MsgArrivedNotifyTask {
    /**
     * Incoming messages per session waiting for the next flush; each list keeps arrival order,
     * except that a replaced message moves to its end.
     */
    private static ConcurrentHashMap<String, List<ImMessage>> arrivedMsgMap =
            new ConcurrentHashMap<String, List<ImMessage>>();

    /**
     * One snapshot per session: a later put for the same URI overwrites the earlier one, so one
     * flush shows at most one notification per session.
     */
    private static ConcurrentHashMap<String, SessionSnapShot> sessionNotifyMap =
            new ConcurrentHashMap<String, SessionSnapShot>();

    /**
     * Messages with direction 2 or 3, per session, flushed as their own change events.
     */
    private static ConcurrentHashMap<String, List<ImMessage>> sendMsgMap =
            new ConcurrentHashMap<String, List<ImMessage>>();

    /**
     * Non-null only while a flush is scheduled or running; volatile because callers test it for
     * null without the class lock before calling startNotifyTimer.
     */
    private static volatile ScheduledExecutorService
            notifyExecutor;

    /**
     * Start time of the previous timer, which startNotifyTimer uses to choose between an immediate
     * run and a delayed one.
     */
    private static Date lastNotifyTime = new Date(System.currentTimeMillis());


    /**
     * Merges an updated copy of a message into the pending incoming batch and queues its session
     * snapshot. Returns true only when a message with the same ID was already pending and has been
     * swapped out. Messages of type 20, 8 or 35 count as bubble messages: only they may be added
     * fresh, create a session list or put a snapshot into the notification map.
     */
    private static boolean replaceArrivedMapMsg(String sessionUri,ImMessage imfMessage,SessionSnapShot session){
        boolean replaced = false;
        if(imfMessage==null){
            UcsLogger.logDebug("MsgArrivedNotifyTask", "replaceArrivedMapMsg msg is null");
            return false;
        }
        UcsLogger.logDebug("MsgArrivedNotifyTask", "replaceArrivedMapMsg start msg :" + imfMessage.messageId+" sessionUri:" +sessionUri +
                "msgType:" +imfMessage.messageType);
        if(TextUtils.isEmpty(sessionUri) || session==null){
            UcsLogger.logDebug("MsgArrivedNotifyTask", "replaceArrivedMapMsg sessionUri or session is null");
            return false ;
        }
        boolean showBubble = (imfMessage.messageType == 20 ||
                imfMessage.messageType == 8 ||
                35==imfMessage.messageType);
        synchronized(arrivedMsgMap){
            List<ImMessage> oldMap = arrivedMsgMap.get(sessionUri);
            if(oldMap != null){
                ImMessage existsMsg = null;
                for(ImMessage itemMsg : oldMap){
                    if(itemMsg!=null && !TextUtils.isEmpty(itemMsg.messageId) && itemMsg.messageId.equals(imfMessage.messageId)){
                        existsMsg = itemMsg;
                        break;
                    }
                }
                // For image messages, values the pending copy already has (decrypted URLs, display
                // size, long picture, content) are carried onto the new copy wherever the new one
                // lacks them, so a later update without them does not lose them.
                if(existsMsg!=null){
                    if(existsMsg.isImgMsg()){
                        if(!TextUtils.isEmpty(existsMsg.getImgSmallDecryptUrl()) && TextUtils.isEmpty(imfMessage.getImgSmallDecryptUrl())){
                            imfMessage.setImgSmallDecryptUrl(existsMsg.getImgSmallDecryptUrl());
                        }
                        if(!TextUtils.isEmpty(existsMsg.getImgBigDecryptUrl()) && TextUtils.isEmpty(imfMessage.getImgBigDecryptUrl())){
                            imfMessage.setImgBigDecryptUrl(existsMsg.getImgBigDecryptUrl());
                        }
                        if (existsMsg.getImageShowWidth() != 0 && imfMessage.getImageShowWidth() == 0) {
                            imfMessage.setImageShowWidth(existsMsg.getImageShowWidth());
                        }
                        if (existsMsg.getImageShowHeight() != 0 && imfMessage.getImageShowHeight() == 0) {
                            imfMessage.setImageShowHeight(existsMsg.getImageShowHeight());
                        }
                        if(!existsMsg.longPicIsNull() && imfMessage.longPicIsNull()){
                            imfMessage.setLongPic(existsMsg.getLongPic());
                        }
                        if(existsMsg.isImgHadContent()&&!imfMessage.isImgHadContent()) {
                            imfMessage.content=existsMsg.content;
                        }
                    }else if(existsMsg.sdkMsgType == 30){
                        existsMsg.multiThumbnailImageLocalPathOfSubMsg = imfMessage.multiThumbnailImageLocalPathOfSubMsg;
                        existsMsg.multiSubMsgInfoOfNeedQueryAttachServerpath = imfMessage.multiSubMsgInfoOfNeedQueryAttachServerpath;
                        existsMsg.multiContentForShowOfSubMsg = imfMessage.multiContentForShowOfSubMsg;
                        existsMsg.multiServerAttachPathOfSubMsg = imfMessage.multiServerAttachPathOfSubMsg;
                        existsMsg.multiAttachTransStatusOfSubMsg = imfMessage.multiAttachTransStatusOfSubMsg;
                        existsMsg.multiAttachLocalPathOfSubMsg = imfMessage.multiAttachLocalPathOfSubMsg;
                        existsMsg.multiMsgTypeOfSubMsg = imfMessage.multiMsgTypeOfSubMsg;
                        existsMsg.multiLargeImageServerPathOfSubMsg = imfMessage.multiLargeImageServerPathOfSubMsg;
                        existsMsg.multiOriginImageServerPathOfSubMsg = imfMessage.multiOriginImageServerPathOfSubMsg;
                        existsMsg.multiOriginAttachLocalPathOfSubMsg = imfMessage.multiOriginAttachLocalPathOfSubMsg;
                        existsMsg.multiLargeImageDownloadSizeOfSubMsg = imfMessage.multiLargeImageDownloadSizeOfSubMsg;
                        existsMsg.multiOriginImageDownloadSizeOfSubMsg = imfMessage.multiOriginImageDownloadSizeOfSubMsg;
                    }
                    // The old object is removed and the new one appended, so the replaced message
                    // moves to the end of its session's list.
                    oldMap.remove(existsMsg);
                    oldMap.add(imfMessage);
                    replaced = true;
                }else{
                    if(showBubble){
                        oldMap.add(imfMessage);
                    }
                }
            }else{
                // A non-bubble message for a session with nothing pending returns here, before the
                // notification map is touched.
                if(!showBubble) {
                    return false;
                }
                List<ImMessage>	 msgList = new ArrayList<ImMessage>();// 保存消息
                msgList.add(imfMessage);
                arrivedMsgMap.put(sessionUri, msgList);
            }
        }
        synchronized (sessionNotifyMap) {
            if(showBubble) {
                //群消息需要添加群组数据不存  需要订阅的情况 不刷新
                if( !(session.sessionType == 2 && PsDataCache.isSubscribeGroup(sessionUri)) ) {
                    sessionNotifyMap.put(sessionUri, session);

                    MessageHelper.putSnapShotIfSameMsg(session);

                }
            } else {
                // Non-bubble updates only refresh a snapshot that is already queued, and only when
                // the new snapshot carries content, so they never add a session to the map.
                if (sessionNotifyMap.containsKey(session.sessionUri)){
                    SessionSnapShot existsSession=sessionNotifyMap.get(sessionUri);
                    if(existsSession!=null && !TextUtils.isEmpty(session.content)) {
                        sessionNotifyMap.put(session.sessionUri, session);
                    }
                }
            }
        }
        //定时器启动
        if(showBubble && notifyExecutor==null&&sessionNotifyMap.size()>0){
            startNotifyTimer();
        }
        return replaced;
    }

    /**
     * Same merge as for incoming messages, but against the outgoing batch and with no bubble rule:
     * a message whose ID is not already pending is ignored and false is returned.
     */
    private static boolean replaceSendMapMsg(String sessionUri,ImMessage imfMessage){
        synchronized(sendMsgMap) {
            List<ImMessage> oldMap = sendMsgMap.get(sessionUri);
            if(oldMap == null) {
                return false;
            }
            ImMessage existsMsg = null;
            for (ImMessage itemMsg : oldMap) {
                if (itemMsg != null && !TextUtils.isEmpty(itemMsg.messageId) && itemMsg.messageId.equals(imfMessage.messageId)) {
                    existsMsg = itemMsg;
                    break;
                }
            }
            if(existsMsg!=null){
                if(existsMsg.isImgMsg()){
                    if(!TextUtils.isEmpty(existsMsg.getImgSmallDecryptUrl()) && TextUtils.isEmpty(imfMessage.getImgSmallDecryptUrl())){
                        imfMessage.setImgSmallDecryptUrl(existsMsg.getImgSmallDecryptUrl());
                    }
                    if(!TextUtils.isEmpty(existsMsg.getImgBigDecryptUrl()) && TextUtils.isEmpty(imfMessage.getImgBigDecryptUrl())){
                        imfMessage.setImgBigDecryptUrl(existsMsg.getImgBigDecryptUrl());
                    }
                    if (existsMsg.getImageShowWidth() != 0 && imfMessage.getImageShowWidth() == 0) {
                        imfMessage.setImageShowWidth(existsMsg.getImageShowWidth());
                    }
                    if (existsMsg.getImageShowHeight() != 0 && imfMessage.getImageShowHeight() == 0) {
                        imfMessage.setImageShowHeight(existsMsg.getImageShowHeight());
                    }
                    if(!existsMsg.longPicIsNull() && imfMessage.longPicIsNull()){
                        imfMessage.setLongPic(existsMsg.getLongPic());
                    }
                    if(existsMsg.isImgHadContent()&&!imfMessage.isImgHadContent()) {
                        imfMessage.content=existsMsg.content;
                    }
                } else if(existsMsg.sdkMsgType == 30){
                    existsMsg.multiThumbnailImageLocalPathOfSubMsg = imfMessage.multiThumbnailImageLocalPathOfSubMsg;
                    existsMsg.multiSubMsgInfoOfNeedQueryAttachServerpath = imfMessage.multiSubMsgInfoOfNeedQueryAttachServerpath;
                    existsMsg.multiContentForShowOfSubMsg = imfMessage.multiContentForShowOfSubMsg;
                    existsMsg.multiServerAttachPathOfSubMsg = imfMessage.multiServerAttachPathOfSubMsg;
                    existsMsg.multiAttachTransStatusOfSubMsg = imfMessage.multiAttachTransStatusOfSubMsg;
                    existsMsg.multiAttachLocalPathOfSubMsg = imfMessage.multiAttachLocalPathOfSubMsg;
                    existsMsg.multiMsgTypeOfSubMsg = imfMessage.multiMsgTypeOfSubMsg;
                    existsMsg.multiLargeImageServerPathOfSubMsg = imfMessage.multiLargeImageServerPathOfSubMsg;
                    existsMsg.multiOriginImageServerPathOfSubMsg = imfMessage.multiOriginImageServerPathOfSubMsg;
                    existsMsg.multiOriginAttachLocalPathOfSubMsg = imfMessage.multiOriginAttachLocalPathOfSubMsg;
                    existsMsg.multiLargeImageDownloadSizeOfSubMsg = imfMessage.multiLargeImageDownloadSizeOfSubMsg;
                    existsMsg.multiOriginImageDownloadSizeOfSubMsg = imfMessage.multiOriginImageDownloadSizeOfSubMsg;
                }
                UcsLogger.logDebug("MsgArrivedNotifyTask", "replaceSendMapMsg existsMsg:" + imfMessage);
                oldMap.remove(existsMsg);
                oldMap.add(imfMessage);
                return true;
            }
            return false;
        }
    }


    /**
     * Tries the incoming batch first and falls back to the outgoing batch only when nothing was
     * replaced there; an exception from either step is printed and reported as false.
     */
    public static boolean replaceMsgInCaches(String sessionUri, ImMessage imfMessage,SessionSnapShot session) {
        //替换mapMsg的信息
        try {
            boolean ret= replaceArrivedMapMsg(sessionUri,imfMessage,session);
            return ret ? true : replaceSendMapMsg(sessionUri,imfMessage);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The class lock and the null check together mean that callers who all saw a null scheduler
     * still create only one.
     */
    private static synchronized void startNotifyTimer(){
        if (notifyExecutor != null) {
            return;
        }
        final String LOGTAG = "MsgArrivedNotifyTask";
        int delay = 2;
        final long splitTime = 2000;
        UcsLogger.logDebug(LOGTAG, "messageArrivedTipsStartTimer" + "    create...");
        Date now = new Date(System.currentTimeMillis());
        long interval = now.getTime() - lastNotifyTime.getTime();
        // Updated on every timer start, so the gap is measured from the previous timer start, not from
        // the previous flush.
        lastNotifyTime = now;
        // Example: a previous start at 0 ms and this one at 1500 ms give 1500, under 2000, so the
        // run waits 2 s; a start at 3000 ms runs at once. A burst of arrivals is thus gathered
        // into one flush.
        if (interval >= splitTime) {
            delay = 0;
            UcsLogger.logDebug(LOGTAG, "messageArrivedTipsStartTimer" + " interval[" + interval + "]");
        }
        // One thread is enough because each scheduler runs a single task and is then shut down.
        notifyExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(LOGTAG));
        TimerTask task =  new TimerTask() {
            @Override
            public void run() {
                UcsLogger.logDebug(LOGTAG, "messageArrivedTipsStartTimer" + "    start... msgMap isEmpty:"+arrivedMsgMap.isEmpty()+
                        " notifyMap isEmpty:"+sessionNotifyMap.isEmpty());
                // Writers lock this same map, so none can add an entry between the drain below and
                // clear().
                if(!arrivedMsgMap.isEmpty()){
                    Iterator<Entry<String, List<ImMessage>>>  msgMapIt = arrivedMsgMap.entrySet().iterator();
                    synchronized(arrivedMsgMap) {
                        while (msgMapIt.hasNext()) {
                            Entry<String, List<ImMessage>> entry = msgMapIt.next();
                            List<ImMessage> msgList = entry.getValue();
                            String sessionUri = entry.getKey();
                            NotifyMsgDataChangeEvent event = new NotifyMsgDataChangeEvent(3, 0, sessionUri, msgList, true
                            ,"MNT_1");
                            // Only the last event of the batch asks for a session-view refresh, so
                            // subscribers redraw it once per flush and not once per session.
                            if (!msgMapIt.hasNext()) {
                                event.setUpdateSessionView(true);
                            }
                            EventBus.getDefault().post(event);
                        }
                        arrivedMsgMap.clear();
                    }
                }
                if(!sessionNotifyMap.isEmpty()){
                    // Both values are read once per flush, outside the lock, and apply to every
                    // queued snapshot.
                    boolean isScreenInteractive = GlobalVarManager.isScreenInteractive();
                    String  splitSetting = MainService.getNotificationDetailSetting();
                    synchronized(sessionNotifyMap){
                        Iterator<Entry<String,SessionSnapShot>> it = sessionNotifyMap.entrySet().iterator();
                        boolean isDetail = "1".equals(splitSetting);
                        UcsLogger.logDebug(LOGTAG, "messageArrivedTipsStartTimer" + "    isDetail="+isDetail);
                        if(isDetail){
                            while(it.hasNext()) {
                                SessionSnapShot session = it.next().getValue();
                                UcsLogger.logDebug(LOGTAG, "messageArrivedTipsStartTimer" + "   session.uri="+session.sessionUri);
                                SessionSnapShot currentSession = MessageHelper.getSnapShot(session.sessionUri);
                                // Skips a snapshot when MessageHelper's current snapshot for the
                                // session already holds the same message with no unread count, or
                                // when its message is of type 20, 8 or 35 with empty content. A
                                // missing current snapshot passes both tests.
                                if( !(currentSession != null && session.msgId.equals(currentSession.msgId) && currentSession.getShowUnreadNum() == 0)&&
                                     (!(currentSession != null
                                           && (currentSession.messageType == 20
                                           || currentSession.messageType == 8
                                           || currentSession.messageType == 35
                                        )
                                        && TextUtils.isEmpty(currentSession.content))
                                        )) {
                                MsgBox currentMsgBox = ChatBoxHolder.getCurrentMsgBox();
                                // Also skips a session whose URI is in
                                // MessageHelper.getSessionIds() while box support is on and the
                                // current box's isMute is not "0". It skips the chat that is open
                                // on an interactive screen too. Every other snapshot gets a
                                // notification built with detail on.
                                if ((MessageHelper.getUserMsgBoxSupport()
                                        && currentMsgBox!=null
                                        && !"0".equals(currentMsgBox.isMute)
                                        && MessageHelper.getSessionIds().contains(session.sessionUri))
                                        || (isScreenInteractive
                                        && session.sessionUri.equals(MessageHelper.getCurrentChatUri())))  {
                                    continue;
                                }
                                new ShowNotificationTask(GlobalVarManager.getAppContext(),session,true).execute();
                            }
                            }
                        }else{
                            // The non-detail branch applies the same filters and differs only in
                            // the flag passed to ShowNotificationTask and in its logging.
                            while(it.hasNext()) {
                                SessionSnapShot session = it.next().getValue();
                                SessionSnapShot currentSession = MessageHelper.getSnapShot(session.sessionUri);
                                if( !(currentSession != null && session.msgId.equals(currentSession.msgId) && currentSession.getShowUnreadNum() == 0)&&
                                        (!(currentSession != null
                                                && (currentSession.messageType == 20
                                                || currentSession.messageType == 8
                                                || currentSession.messageType == 35
                                        )
                                                && TextUtils.isEmpty(currentSession.content))
                                )){
                                    MsgBox currentMsgBox = ChatBoxHolder.getCurrentMsgBox();
                                    if(MessageHelper.getUserMsgBoxSupport()
                                            && currentMsgBox!=null
                                            && !currentMsgBox.isMute.equals("0")
                                            && MessageHelper.getSessionIds().contains(session.sessionUri)) {
                                        continue;
                                    }
                                    if(isScreenInteractive
                                            && (session.sessionUri.equals(MessageHelper.getCurrentChatUri()))) {
                                        UcsLogger.logDebug(LOGTAG, "messageArrivedTipsStartTimer" + "  currentUri="+MessageHelper.getCurrentChatUri());
                                        continue;
                                    }
                                    new ShowNotificationTask(GlobalVarManager.getAppContext(),session,false).execute();
                                }
                            }
                        }
                        // Cleared after the loop, so skipped snapshots are dropped and not kept
                        // for the next flush.
                        sessionNotifyMap.clear();
                    }
                }
                //更新自己发消息
                if(!sendMsgMap.isEmpty()){
                    Iterator<Entry<String, List<ImMessage>>>  msgMapIt = sendMsgMap.entrySet().iterator();

                    synchronized(sendMsgMap) {
                        while (msgMapIt.hasNext()) {
                            Entry<String, List<ImMessage>> entry = msgMapIt.next();
                            List<ImMessage> msgList = entry.getValue();
                            String sessionUri = entry.getKey();
                            // Outgoing batches post with their own leading codes and the tag
                            // MNT_2; as above, only the last session's event refreshes the session
                            // view.
                            NotifyMsgDataChangeEvent event = new NotifyMsgDataChangeEvent(1, 2, sessionUri, msgList, true,"MNT_2");
                            if(!msgMapIt.hasNext()){
                                event.setUpdateSessionView(true);
                            }
                            EventBus.getDefault().post(event);
                        }
                        sendMsgMap.clear();
                    }
                }
                cancel();
                synchronized (MsgArrivedNotifyTask.class) {
                    // Setting the field to null under the class lock lets the next
                    // startNotifyTimer call build a new scheduler; shutdownNow comes from this
                    // task's own worker thread, after all the work above is done.
                    if (notifyExecutor != null) {
                        notifyExecutor.shutdownNow();
                        notifyExecutor = null;
                        UcsLogger.logDebug(LOGTAG, "messageTimer stop.");
                    }
                    // Entries added while this run was draining started no timer, because their
                    // callers saw a non-null scheduler, so the run schedules the next one.
                    // Example: a run delayed 2 s from its start at 0 ms ends near 2000 ms, the gap
                    // reaches 2000 and the next run is immediate; an immediate run that ends a few
                    // ms after its start makes the next one wait 2 s.
                    if (!arrivedMsgMap.isEmpty() || !sessionNotifyMap.isEmpty() || !sendMsgMap.isEmpty()) {
                        startNotifyTimer();
                    }
                }
            }
        };
        // delay is only ever 0 or 2, matching the two schedule calls.
        if (delay == 0) {
            notifyExecutor.schedule(task, 0, TimeUnit.SECONDS);
        } else {
            notifyExecutor.schedule(task, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * Routes one message and its session snapshot into the pending batches and makes sure a flush
     * is scheduled; does nothing if either argument is null.
     */
    public static void cacheNotifyMessage(ImMessage imMessage,SessionSnapShot session){
        if (imMessage!=null && session!=null) {
            UcsLogger.logInfo("MsgArrivedNotifyTask", "putNotifyMessageCache imMessage:" + imMessage.messageId + " session:" + session.sessionUri);
            String sessionUri = session.sessionUri;
            SessionSnapShot mapSession=sessionNotifyMap.get(sessionUri);
            SessionSnapShot popSession = MessageHelper.getSnapShot(sessionUri);
            // Keeps the snapshot with the latest lastUnreadTime. Example: incoming 100, queued
            // 150, current 120 picks the queued one. The comparisons are strict, so on a tie the
            // incoming snapshot stays.
            SessionSnapShot lastSession=session;
            if(mapSession!=null && lastSession.getLastUnreadTime()<mapSession.getLastUnreadTime()){
                lastSession=mapSession;
            }
            if(popSession!=null && lastSession.getLastUnreadTime()<popSession.getLastUnreadTime()){
                lastSession=popSession;
            }

            // sdkMsgType 16 or fileState 3 is handled apart and returns early, outside both
            // message batches. The system notification is cancelled when nothing is unread, and
            // the chosen snapshot is stored and announced at once.
            if (imMessage.sdkMsgType == 16
                    || imMessage.fileState == 3) {
                UcsLogger.logDebug("MsgArrivedNotifyTask", "putNotifyMessageCache MSG_TYPE_READ_SYNC or RECALL_SUCCESS sdkMsgType:"+imMessage.sdkMsgType );
                if(lastSession.getShowUnreadNum() == 0) {
                    MainService.cancelNotification(lastSession.sessionUri, 0);
                }
                MessageHelper.addPopSessionSnapShot(lastSession);
                EventBus.getDefault().post(new NotifySessionDataChangeEvent(3,
                        lastSession));
                // For fileState 3 the message leaves the ImUtil cache and a change event tagged
                // MNT_3 is posted at once, not batched. If unread messages remain, the snapshot is
                // queued so the next flush posts the notification again.
                if (imMessage.fileState == 3) {
                    ImUtil.removeCachedMessage(imMessage.messageId);
                    List<ImMessage> msgList = new ArrayList<ImMessage>();
                    msgList.add(imMessage);
                    NotifyMsgDataChangeEvent event = new NotifyMsgDataChangeEvent(2, 10, sessionUri, msgList, false,"MNT_3");
                    EventBus.getDefault().post(event);
                    if(lastSession.getShowUnreadNum()>0){
                        synchronized (sessionNotifyMap) {
                            sessionNotifyMap.put(sessionUri, lastSession);
                        }
                        if(notifyExecutor==null){
                            startNotifyTimer();
                        }
                    }
                }
                return;
            }
            // Direction 2 or 3 marks a message that is not new: it never notifies and goes to the
            // outgoing batch. Direction 2 always cancels the session's system notification;
            // direction 3 cancels it only when nothing is unread.
            boolean isNewMsg = true;
            // Other messages notify only when type is non-zero and the session URI is not in
            // PsDataCache.specialUris.
            boolean needNotify= (imMessage.msgDirection==2 || imMessage.msgDirection==3)
                    ?false : (imMessage.type != 0&&!PsDataCache.specialUris.contains(sessionUri));
            if (imMessage.msgDirection==2 || imMessage.msgDirection==3) {
                isNewMsg=false;
                if(lastSession.getShowUnreadNum()==0 || imMessage.msgDirection == 2) {
                    MainService.cancelNotification(lastSession.sessionUri, 0);
                }
            }
            // Type 20 messages whose sender PsDataCache reports as a subscribed group are still
            // batched but never notified.
            if ((imMessage.messageType == 20)&&
                    PsDataCache.isSubscribeGroup(imMessage.senderUri)) {
                needNotify = false;
            }
            if (needNotify) {
                UcsLogger.logInfo("MsgArrivedNotifyTask", "sessionNeedNotifyMap.put lastSession:" + lastSession);
                synchronized (sessionNotifyMap) {
                    sessionNotifyMap.put(sessionUri, lastSession);
                }
            }
            UcsLogger.logInfo("MsgArrivedNotifyTask", "putNotifyMessageCache isNewMsg="+isNewMsg);
            if (isNewMsg) {
                synchronized (arrivedMsgMap) {
                    List<ImMessage> msgList = arrivedMsgMap.get(sessionUri);
                    if (msgList == null) {
                        msgList = new ArrayList<ImMessage>();// 保存消息
                    }
                    msgList.add(imMessage);
                    // The put runs for an existing list too, mapping the same list again.
                    arrivedMsgMap.put(sessionUri, msgList);
                }
            } else {
                synchronized (sendMsgMap) {
                    List<ImMessage> msgList = sendMsgMap.get(sessionUri);
                    if (msgList == null) {
                        msgList = new ArrayList<ImMessage>();
                        sendMsgMap.put(sessionUri, msgList);
                    }
                    msgList.add(imMessage);
                }
            }
            // This check takes no lock; startNotifyTimer repeats it under the class lock, so two
            // threads passing here still make one scheduler. If a flush is already running, its
            // end-of-run check picks this message up.
            if (notifyExecutor == null) {
                startNotifyTimer();
            }
        }
    }
}
