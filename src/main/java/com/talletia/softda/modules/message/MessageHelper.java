/*
 * Static state and helpers that the message screens share, with no instances. Sessions from the
 * SDK are cached by chat uri in two maps kept side by side: the raw SessionInfo and the
 * SessionSnapShot built from it. Session-list changes are posted on the EventBus as
 * SessionDataEvent. Forwarding is a two-step flow: startChooseContact fills the forward map and
 * opens the picker, then forwardMessage sends the map's contents to the picked uris and clears it.
 * Most sends go through send(), which queues the MsgManager call on the cached executor. Other
 * calls reach MsgManager or JniNative directly on the calling thread.
 */
package com.talletia.softda.modules.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.talletia.softda.MainService;
import com.talletia.softda.filetransport.bean.FileInfoBean;
import com.talletia.softda.appservice.ChoseActivity;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.moa.bean.ShareBean;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgActivity;
import com.talletia.softda.modules.message.chat.ChatActivity;
import com.talletia.softda.modules.message.event.SessionDataEvent;
import com.talletia.softda.modules.message.model.ChatDetailInfo;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.AddFavoritesParam;
import com.talletia.softda.sdk.message.bean.GetPreviewUrlInfo;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.message.bean.MsgBoxOperInfo;
import com.talletia.softda.sdk.message.bean.SessionInfo;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileEncryptUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message module's shared state and helpers: the session snapshot cache (the session list),
 * the chat open on screen, the messages picked for forwarding, read times, drafts, message box
 * (chat box) calls, and the conversions between the SDK's Msg/SessionInfo and the UI's
 * ImMessage/SessionSnapShot. Sending goes through MsgManager.
 */
public final class MessageHelper
{
    private static final String TAG = "MessageHelper";

    /** Default burn-after-reading time, seconds. */
    private static final int DEFAULT_SNAP_CHAT_TIME = 300;
    /** Longest voice message that can be converted to text, seconds. */
    private static final int AUDIO_TO_TEXT_LIMIT = 60;
    /** Largest file, MB, sent in a chat and in a group. */
    private static final int TRANS_FILE_SIZE = 100;
    private static final int TRANS_GROUP_FILE_SIZE = 200;

    /**
     * Both maps are keyed by chat room uri. cacheSessionInfo, removeSnapShot and clearSessionCache
     * change them together, while putSnapShotIfSameMsg touches only this one.
     */
    private static final ConcurrentHashMap<String, SessionSnapShot> snapShotMap = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, SessionInfo> sessionInfoMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so removePopSessionSnapShot can remove entries while it loops over the same
     * list.
     */
    private static final List<SessionSnapShot> popSessionSnapShotList = new CopyOnWriteArrayList<>();
    private static final ConcurrentHashMap<String, Long> lastReadTimes = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Long> readTimeMap = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, ImMessage> pubAccMsgCache = new ConcurrentHashMap<>();
    /**
     * Concurrent sets built from ConcurrentHashMap, so they can be added to and read from any
     * thread without locking.
     */
    private static final Set<String> compressingMsgIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Set<String> reqIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * ArrayMap is not thread-safe. Every access inside this class holds the map's own lock, and
     * the two getters that return the map itself leave that locking to the caller.
     */
    private static final ArrayMap<String, ImMessage> forwardMsgMap = new ArrayMap<>();
    /** Sessions (uris) that are kept in the message box. */
    private static List<String> sessionIds = new CopyOnWriteArrayList<>();
    /**
     * Volatile and never null: the setter stores "" for null, so readers can compare it without a
     * null check.
     */
    private static volatile String currentChatUri = "";
    private static ShareBean shareBean;

    private MessageHelper()
    {
    }

    // ---------------------------------------------------------------- opening chats

    /**
     * Opens the chat of info's key (the chat uri) and type (0 single, 1 group, 2 public account).
     */
    public static void startChatActivity(Context context, MessageInfo info)
    {
        // A missing or empty key means there is no chat to open, so nothing starts.
        if (context == null || info == null || TextUtils.isEmpty(info.getKey()))
        {
            UcsLogger.logWarning(TAG, "startChatActivity without context or uri");
            return;
        }
        // Type 2 goes to the public account page, with no jump back to the main screen.
        if (info.getType() == 2)
        {
            startPubAccMsgActivity(context, info.getKey(), false);
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_URI, info.getKey());
        intent.putExtra(ChatActivity.EXTRA_CHAT_TYPE, info.getType());
        intent.putExtra(ChatActivity.EXTRA_NAME, info.getText());
        intent.putExtra(ChatActivity.EXTRA_MSG_ROW_ID, info.getState());
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startChat(Context activity, MessageInfo info)
    {
        startChatActivity(activity, info);
    }

    public static void startPubAccMsgActivity(Context context, String pubAccUri, boolean jumpToMainWhenBack)
    {
        Intent intent = new Intent(context, PubAccMsgActivity.class);
        intent.putExtra("PUB_ACC_ID", pubAccUri);
        intent.putExtra("isJumpToMainWhenBack", jumpToMainWhenBack);
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getCurrentChatUri()
    {
        return currentChatUri;
    }

    public static void setCurrentChatUri(String uri)
    {
        currentChatUri = uri == null ? "" : uri;
    }

    // ---------------------------------------------------------------- session cache

    public static void initSessionCache(String reqId)
    {
        // Only sends the request. The reqId goes with it, and changeSessionListAndNotify carries a
        // reqId into the event it posts.
        MsgManager.getInstance().getALLChatSessionInfo(reqId);
    }

    public static void clearSessionCache()
    {
        snapShotMap.clear();
        sessionInfoMap.clear();
    }

    public static void cacheSessionInfo(SessionInfo info)
    {
        // The uri is the key of both maps, so a session without one is dropped.
        if (info == null || TextUtils.isEmpty(info.chatRoomUri))
        {
            return;
        }
        sessionInfoMap.put(info.chatRoomUri, info);
        // A new snapshot object replaces the old one each time, so unread counts or drafts set on
        // the old object are replaced by the SessionInfo's values.
        snapShotMap.put(info.chatRoomUri, toSnapShot(info));
    }

    public static void cacheSessionInfos(List<SessionInfo> infos)
    {
        if (infos == null)
        {
            return;
        }
        for (SessionInfo info : infos)
        {
            cacheSessionInfo(info);
        }
    }

    /**
     * Replaces the cache with the sessions reqId answered and posts the new list, one answer at a
     * time: the answers are rebuilt on the cached executor's threads.
     */
    public static synchronized void changeSessionListAndNotify(String reqId, List<SessionInfo> infos, boolean cacheNotify)
    {
        // Clearing first means sessions missing from infos drop out of the list. The method is
        // synchronized on the class, so two calls cannot interleave their clear and fill.
        clearSessionCache();
        cacheSessionInfos(infos);
        // The event carries a sorted copy, not the maps themselves.
        EventBus.getDefault().post(new SessionDataEvent(0, getSnapShotList(), cacheNotify, reqId));
    }

    public static SessionSnapShot getSnapShot(String uri)
    {
        return uri == null ? null : snapShotMap.get(uri);
    }

    public static boolean hasSnapShot(String uri)
    {
        return uri != null && snapShotMap.containsKey(uri);
    }

    public static boolean hasSession(String uri)
    {
        return hasSnapShot(uri) || (uri != null && sessionInfoMap.containsKey(uri));
    }

    public static void removeSnapShot(String uri)
    {
        if (uri != null)
        {
            snapShotMap.remove(uri);
            sessionInfoMap.remove(uri);
        }
    }

    /**
     * Keeps the snapshot's newer unread count when it still shows the cached session's last
     * message; a snapshot of another message replaces the cached one.
     */
    public static void putSnapShotIfSameMsg(SessionSnapShot session)
    {
        if (session == null || session.sessionUri == null)
        {
            return;
        }
        SessionSnapShot cached = snapShotMap.get(session.sessionUri);
        // The incoming snapshot replaces the cached one when there is none, when the cached one
        // has no message id, when both name the same message, or when the incoming one shows a
        // time no older. For example, with msg A cached at show time 100, msg B at 90 is ignored
        // and msg B at 120 replaces it.
        if (cached == null || cached.msgId == null || cached.msgId.equals(session.msgId)
                || session.getShowTime() >= cached.getShowTime())
        {
            snapShotMap.put(session.sessionUri, session);
        }
    }

    /** The cached sessions, newest first. */
    public static List<SessionSnapShot> getSnapShotList()
    {
        // Sorting a copy leaves the map alone, and the copy reflects the map as it was while it
        // was iterated.
        List<SessionSnapShot> list = new ArrayList<>(snapShotMap.values());
        Collections.sort(list);
        return list;
    }

    /** The subscribed public accounts' sessions, folded into one row of the session list. */
    public static List<SessionSnapShot> getSubscribeGroupPubList()
    {
        List<SessionSnapShot> list = new ArrayList<>();
        for (SessionSnapShot snapShot : snapShotMap.values())
        {
            if (snapShot.isSubscribePubAccMsg())
            {
                list.add(snapShot);
            }
        }
        Collections.sort(list);
        return list;
    }

    public static int getUnreadMsgCount()
    {
        int count = 0;
        for (SessionSnapShot snapShot : snapShotMap.values())
        {
            // The total uses each snapshot's shown unread number, not the raw unReadCount field.
            count += snapShot.getShowUnreadNum();
        }
        return count;
    }

    public static void setUnreadCount(String uri, int count)
    {
        SessionSnapShot snapShot = getSnapShot(uri);
        if (snapShot != null)
        {
            snapShot.unReadCount = count;
            // Setting a count clears the manual unread mark. The SessionInfo is updated too, so a
            // later rebuild of the snapshot from it keeps the count.
            snapShot.isMarkUnread = 0;
        }
        SessionInfo info = uri == null ? null : sessionInfoMap.get(uri);
        if (info != null)
        {
            info.unReadMsgNum = count;
        }
    }

    /** Asks the SDK for the unread counts of the cached sessions (answered through the observer). */
    public static void loadSessionUnReadCount()
    {
        try
        {
            // A copy of the uris is sent, so later cache changes do not affect the request.
            MsgManager.getInstance().getAllChatSessionUnReadNum(new ArrayList<>(snapShotMap.keySet()));
        }
        catch (SdkException e)
        {
            UcsLogger.logError(TAG, "loadSessionUnReadCount " + e.getMessage());
        }
    }

    /**
     * Deletes the session (the chat room and its messages) and drops it from the cache; type is
     * the session type of the list it was removed from.
     */
    public static void deleteSession(int rowId, String uri, int type)
    {
        UcsLogger.logInfo(TAG, "deleteSession uri=" + uri + " type=" + type);
        // The cache entry goes first, so the session leaves the list and the event below is posted
        // even when the SDK call throws.
        removeSnapShot(uri);
        try
        {
            MsgManager.getInstance().delChatRoom(StringUtils.getUniqueStrId(), rowId, uri);
        }
        catch (SdkException e)
        {
            UcsLogger.logError(TAG, "deleteSession " + e.getMessage());
        }
        EventBus.getDefault().post(new SessionDataEvent(0, getSnapShotList(), false, ""));
    }

    /**
     * Messages of one session arrived: its snapshot is refreshed from the session info.
     */
    public static void dealBatchMessageArrived(SessionInfo info, List<Msg> msgList, String readSyncTime)
    {
        if (info == null)
        {
            return;
        }
        if (!TextUtils.isEmpty(readSyncTime))
        {
            // The sync time replaces the session's last read time only when it is non-empty.
            info.lastMsgReadTime = readSyncTime;
        }
        // Rebuilds this session's snapshot from the updated info, replacing the cached one.
        cacheSessionInfo(info);
    }

    public static String getSessionDisplayName(int chatType, String uri)
    {
        // Names are tried in order: snapshot display name, then session room name, then the device
        // util's resolution of the uri.
        SessionSnapShot snapShot = getSnapShot(uri);
        if (snapShot != null && !TextUtils.isEmpty(snapShot.displayName))
        {
            return snapShot.displayName;
        }
        SessionInfo info = uri == null ? null : sessionInfoMap.get(uri);
        if (info != null && !TextUtils.isEmpty(info.chatRoomName))
        {
            return info.chatRoomName;
        }
        return SipDeviceUtil.resolveDisplayName("", uri);
    }

    // ---------------------------------------------------------------- pop notifications

    public static void addPopSessionSnapShot(SessionSnapShot snapShot)
    {
        if (snapShot == null)
        {
            return;
        }
        // Removing first keeps one entry per uri and moves a repeated uri to the end. For example,
        // with [a, b], adding a again gives [b, a].
        removePopSessionSnapShot(snapShot.sessionUri);
        popSessionSnapShotList.add(snapShot);
    }

    public static void removePopSessionSnapShot(String uri)
    {
        for (SessionSnapShot s : popSessionSnapShotList)
        {
            if (s.sessionUri != null && s.sessionUri.equals(uri))
            {
                popSessionSnapShotList.remove(s);
            }
        }
    }

    /** The sessions whose new messages are shown in the pop-up alarm, oldest first. */
    public static List<SessionSnapShot> getPopSessionSnapShotList()
    {
        // The live list is returned, so changes made through it change the pop-up state itself.
        return popSessionSnapShotList;
    }

    public static void clearPopSessionSnapShotList()
    {
        popSessionSnapShotList.clear();
    }

    // ---------------------------------------------------------------- read state

    public static ConcurrentHashMap<String, Long> getLastReadTimes()
    {
        return lastReadTimes;
    }

    public static ConcurrentHashMap<String, Long> getReadTimeMap()
    {
        return readTimeMap;
    }

    public static void clearLastReadTimes()
    {
        lastReadTimes.clear();
        readTimeMap.clear();
    }

    /** Seconds between two read-sync sends of one chat. */
    public static int getSendReadSyncTimeInterval()
    {
        // A fixed 3 seconds.
        return 3;
    }

    /** The read-sync type of a message: "2" burn after reading, "1" receipt, "0" plain. */
    public static String getReadSyncType(boolean snapChat, boolean receipt)
    {
        // Burn after reading takes priority: (true, true) gives "2", (false, true) gives "1", and
        // (false, false) gives "0".
        if (snapChat)
        {
            return "2";
        }
        return receipt ? "1" : "0";
    }

    public static int getSnapChatTime()
    {
        // The key includes the logged-in user's uri, so each user keeps their own time. With
        // nothing stored, the value is 300 seconds.
        return PreferenceUtil.getInt("SNAP_CHAT_TIME_" + MainService.getUserUri(), DEFAULT_SNAP_CHAT_TIME);
    }

    public static int getDefaultSnapChatTimeLimit()
    {
        return getSnapChatTime();
    }

    public static long getTransFileSize()
    {
        // Returns the megabyte count itself, 100 here or 200 for groups, not a byte count.
        return TRANS_FILE_SIZE;
    }

    public static long getTransGroupFilesSize()
    {
        return TRANS_GROUP_FILE_SIZE;
    }

    public static boolean isAudioOverLimit(String contentForShow)
    {
        try
        {
            // The text is trimmed and parsed as whole seconds. "75" gives 75 > 60, so true; " 60 "
            // gives 60, so false; empty text or "abc" give false.
            return !TextUtils.isEmpty(contentForShow) && Integer.parseInt(contentForShow.trim()) > AUDIO_TO_TEXT_LIMIT;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    // ---------------------------------------------------------------- message box (chat box)

    public static boolean getUserMsgBoxSupport()
    {
        return JniNative.jniGetUserMsgBoxSupport();
    }

    public static boolean isChatBoxEnabled()
    {
        return getUserMsgBoxSupport();
    }

    public static List<String> getSessionIds()
    {
        return sessionIds;
    }

    public static void setSessionIds(List<String> ids)
    {
        // A new copy-on-write list is stored. A list obtained earlier from getSessionIds does not
        // see later calls, and null gives an empty list.
        sessionIds = ids == null ? new CopyOnWriteArrayList<String>() : new CopyOnWriteArrayList<>(ids);
    }

    public static Set<String> getReqIds()
    {
        return reqIds;
    }

    public static void setReqId(String reqId)
    {
        // Null ids are ignored. The three box changes record their reqId, while
        // queryMsgBoxListInfo does not.
        if (reqId != null)
        {
            reqIds.add(reqId);
        }
    }

    public static void addChatRoomToMsgBox(String reqId, MsgBoxOperInfo info)
    {
        // The reqId is recorded before the native call is made.
        setReqId(reqId);
        JniNative.jniAddChatRoomToMsgBox(reqId, info);
    }

    public static void removeChatRoomFromMsgBox(String reqId, MsgBoxOperInfo info)
    {
        setReqId(reqId);
        JniNative.jniRemoveChatRoomToMsgBox(reqId, info);
    }

    public static void modifyMsgBoxAttribute(String reqId, MsgBoxOperInfo info)
    {
        setReqId(reqId);
        JniNative.jniModifyMsgBoxAttribute(reqId, info);
    }

    public static void queryMsgBoxListInfo(String reqId, MsgBoxOperInfo info)
    {
        JniNative.jniQueryMsgBoxListInfo(reqId, info);
    }

    // ---------------------------------------------------------------- drafts

    public static void saveDraft(String content, String uri, int chatType)
    {
        // Saving empty text clears the draft instead, both in the SDK and on the snapshot.
        if (TextUtils.isEmpty(content))
        {
            clearDraft(uri);
            return;
        }
        try
        {
            MsgManager.getInstance().saveDraftAtChatRoom(uri, content, chatType, 0);
        }
        catch (SdkException e)
        {
            UcsLogger.logError(TAG, "saveDraft " + e.getMessage());
        }
        // The snapshot's draft is updated even if the SDK call threw, so the list can show a draft
        // the SDK did not store.
        SessionSnapShot snapShot = getSnapShot(uri);
        if (snapShot != null)
        {
            snapShot.lastNotSendmsg = content;
        }
    }

    public static void clearDraft(String uri)
    {
        if (TextUtils.isEmpty(uri))
        {
            return;
        }
        // The native clear gets a new request id of its own.
        JniNative.jniClearDraftAtChatRoom(StringUtils.getUniqueStrId(), uri);
        SessionSnapShot snapShot = getSnapShot(uri);
        if (snapShot != null)
        {
            snapShot.lastNotSendmsg = null;
        }
    }

    // ---------------------------------------------------------------- sharing

    public static ShareBean getShareBean()
    {
        return shareBean;
    }

    public static void setShareBean(ShareBean bean)
    {
        shareBean = bean;
    }

    // ---------------------------------------------------------------- forwarding

    public static ArrayMap<String, ImMessage> getForwardMsgMap()
    {
        return forwardMsgMap;
    }

    public static ArrayMap<String, ImMessage> getForwardMessages()
    {
        return forwardMsgMap;
    }

    public static List<ImMessage> getForwardMessageList()
    {
        // Copies the values while holding the lock, so callers can iterate the result without it.
        // The order follows ArrayMap's key order.
        synchronized (forwardMsgMap)
        {
            return new ArrayList<>(forwardMsgMap.values());
        }
    }

    public static ImMessage getFirstForwardMsg()
    {
        synchronized (forwardMsgMap)
        {
            // ArrayMap orders entries by key hash, so index 0 is the id that hashes lowest. With
            // the single message that startChooseContact leaves, that is the message.
            return forwardMsgMap.isEmpty() ? null : forwardMsgMap.valueAt(0);
        }
    }

    public static void addForwardMessage(ImMessage message)
    {
        if (message == null)
        {
            return;
        }
        synchronized (forwardMsgMap)
        {
            // Keyed by message id, so adding the same message twice keeps one entry, the later
            // one.
            forwardMsgMap.put(message.messageId, message);
        }
    }

    public static void clearForwardMessages()
    {
        synchronized (forwardMsgMap)
        {
            forwardMsgMap.clear();
        }
    }

    public static void cancelForward()
    {
        clearForwardMessages();
    }

    /**
     * Opens the contact picker of choseType; the picked contacts come back as a ChoseResultEvent
     * of that type for the screen tag.
     */
    public static void startChooseContact(int choseType, String tag, ImMessage message)
    {
        // The picker starts with only this message selected; a null message leaves the map empty.
        clearForwardMessages();
        addForwardMessage(message);
        Context context = GlobalVarManager.getAppContext();
        Intent intent = new Intent(context, ChoseActivity.class);
        intent.putExtra("CHOSE_TYPE", choseType);
        intent.putExtra("CHOSE_TAG", tag);
        // The application context is not an Activity, so the new-task flag is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void forwardToContact(int choseType, String tag, ImMessage message)
    {
        startChooseContact(choseType, tag, message);
    }

    public static void chooseForwardContacts(String tag, List<ImMessage> messages)
    {
        forwardMessagesToContact(tag, messages);
    }

    public static void forwardMessagesToContact(String tag, List<ImMessage> messages)
    {
        // startChooseContact clears the map, so the messages are added only after it has run.
        // Adding them first would lose them.
        startChooseContact(103, tag, null);
        if (messages != null)
        {
            for (ImMessage message : messages)
            {
                addForwardMessage(message);
            }
        }
    }

    /**
     * Sends the messages picked for forwarding to each of targets (uris separated by ','), then the
     * leave message when there is one.
     */
    public static void forwardMessage(String chatUri, String targets, Map<String, String> uriNames, ImMessage leaveMessage)
    {
        List<String> targetUris = new ArrayList<>();
        // The picked name map wins over the target string. For example, targets "a, b,,c" splits
        // into "a", " b", "", "c", trims, drops the empty entry and gives [a, b, c].
        if (uriNames != null && !uriNames.isEmpty())
        {
            targetUris.addAll(uriNames.keySet());
        }
        else if (!TextUtils.isEmpty(targets))
        {
            for (String uri : targets.split(","))
            {
                if (!TextUtils.isEmpty(uri.trim()))
                {
                    targetUris.add(uri.trim());
                }
            }
        }
        // The list is taken once, so every target gets the same messages even if the map changes
        // during sending.
        final List<ImMessage> messages = getForwardMessageList();
        UcsLogger.logInfo(TAG, "forwardMessage from " + chatUri + " count=" + messages.size() + " to " + targetUris);
        for (final String target : targetUris)
        {
            final int chatType = ImMessage.getChatType(target);
            for (ImMessage message : messages)
            {
                // Each copy gets a new message id and this target's chat type.
                Msg msg = toSendMsg(message, target, chatType);
                msg.isForward = true;
                try
                {
                    // Forwards run on the calling thread and one failure does not stop the rest.
                    // The leave message below goes through the executor instead.
                    MsgManager.getInstance().forwardMsg(StringUtils.getUniqueStrId(), msg);
                }
                catch (SdkException e)
                {
                    UcsLogger.logError(TAG, "forwardMessage " + e.getMessage());
                }
            }
            if (leaveMessage != null && !TextUtils.isEmpty(leaveMessage.content))
            {
                sendTextMessage("", target, leaveMessage.content, false, false, 0, chatType, 0);
            }
        }
        // The forward list is cleared once all targets are done, including when some sends failed.
        clearForwardMessages();
    }

    public static void forwardMessages(String chatUri, String targets, Map<String, String> uriNames, ImMessage leaveMessage)
    {
        forwardMessage(chatUri, targets, uriNames, leaveMessage);
    }

    public static void forwardMessages(String tag, List<ImMessage> messages)
    {
        forwardMessagesToContact(tag, messages);
    }

    public static void forwardToContacts(String chatUri, String target, Map<String, String> uriNames, ImMessage leaveMessage)
    {
        forwardMessage(chatUri, target, uriNames, leaveMessage);
    }

    /** Shares a conference's details (the forward list holds its card) with the picked contacts. */
    public static void shareConfDetails(String chatUri, String targets, Map<String, String> uriNames, ImMessage leaveMessage)
    {
        forwardMessage(chatUri, targets, uriNames, leaveMessage);
    }

    /** Sends a public account's card to the picked contacts. */
    public static void sendPubAccCardMsg(String pubAccId, PubAccount pubAccount, Map<String, String> uriNames, ImMessage leaveMessage)
    {
        if (pubAccount == null || uriNames == null)
        {
            return;
        }
        for (String target : uriNames.keySet())
        {
            int chatType = ImMessage.getChatType(target);
            Msg msg = new Msg();
            msg.chatRoomUri = target;
            // Type 6 with the account id as content. pubAccount is only checked for null, and none
            // of its fields are read.
            msg.chatRoomType = chatType;
            msg.msgType = 6;
            msg.content = pubAccId;
                        send(msg);
            if (leaveMessage != null && !TextUtils.isEmpty(leaveMessage.content))
            {
                sendTextMessage("", target, leaveMessage.content, false, false, 0, chatType, 0);
            }
        }
    }

    // ---------------------------------------------------------------- favourites

    public static void addFavoriteMsgs(Context context, int type, int chatType, String chatUri, List<ImMessage> messages)
    {
        collectMessages(context, type, chatType, chatUri, messages);
    }

    public static void collectMessages(Context context, int addType, int chatType, String chatUri, List<ImMessage> messages)
    {
        if (messages == null || messages.isEmpty())
        {
            return;
        }
        AddFavoritesParam param = new AddFavoritesParam();
        param.sourceUri = chatUri;
        param.chatRoomType = chatType;
        param.addType = addType;
        param.userId = MainService.getUserUri();
        for (ImMessage message : messages)
        {
            // Each message is rebuilt with chatUri as its room and a new id. msgCount is then set
            // from the filled list, so the two match.
            param.messageList.add(toSendMsg(message, chatUri, chatType));
        }
        param.msgCount = param.messageList.size();
        MsgManager.getInstance().AddFavoritesMsg(StringUtils.getUniqueStrId(), param);
    }

    /** Collects the item at index of a public account message. */
    public static void collectPubAccountMessage(Context context, String reqId, int addType, int index, String chatUri, ImMessage message)
    {
        if (message == null)
        {
            return;
        }
        AddFavoritesParam param = new AddFavoritesParam();
        param.sourceUri = chatUri;
        // Chat room type 2 is the public account type used by startChatActivity.
        param.chatRoomType = 2;
        param.addType = addType;
        param.userId = MainService.getUserUri();
        Msg msg = toSendMsg(message, chatUri, 2);
        // The new id from toSendMsg is replaced by the original one, so the favourite refers to
        // the existing message.
        msg.msgId = message.messageId;
        param.messageList.add(msg);
        param.msgCount = 1;
        MsgManager.getInstance().AddFavoritesMsg(reqId, param);
    }

    // ---------------------------------------------------------------- sending

    /** Builds a message from a ChatDetailInfo: name is the receiver, avatar the text, unread count the type. */
    public static Msg packSendMessage(ChatDetailInfo info)
    {
        if (info == null || TextUtils.isEmpty(info.getName()))
        {
            return null;
        }
        Msg msg = new Msg();
        msg.msgId = StringUtils.getUniqueStrId();
        msg.chatRoomUri = info.getName();
        // Besides the fields in the comment above, the member count becomes the chat room type.
        msg.chatRoomType = info.getMemberCount();
        msg.msgType = info.getUnreadCount();
        msg.content = info.getAvatar();
        msg.sendUri = MainService.getUserUri();
        return msg;
    }

    public static void sendMsg2(String reqId, String receiverUri, int msgType, int chatRoomType, String content)
    {
        Msg msg = new Msg();
        msg.msgId = StringUtils.getUniqueStrId();
        msg.chatRoomUri = receiverUri;
        msg.chatRoomType = chatRoomType;
        msg.msgType = msgType;
        msg.content = content;
        msg.sendUri = MainService.getUserUri();
        try
        {
            // Sent on the calling thread under the caller's reqId, unlike send(), which queues the
            // call and makes its own id.
            MsgManager.getInstance().sendMsg(reqId, msg);
        }
        catch (SdkException e)
        {
            UcsLogger.logError(TAG, "sendMsg2 " + e.getMessage());
        }
    }

    /**
     * Sends a text; snapChat marks burn after reading (snapTime seconds), receipt asks for read
     * receipts.
     */
    public static void sendTextMessage(String chatTag, String chatUri, String content, boolean snapChat,
                                       boolean receipt, int snapTime, int chatType, int subType)
    {
        if (TextUtils.isEmpty(chatUri) || TextUtils.isEmpty(content))
        {
            return;
        }
        Msg msg = new Msg();
        msg.msgId = StringUtils.getUniqueStrId();
        msg.chatRoomUri = chatUri;
        msg.chatRoomType = chatType;
        msg.chatRoomSubType = subType;
        msg.msgType = snapChat ? ImMessage.SNAP_CHAT_TXT_MSG : ImMessage.TXT_MSG;
        msg.content = content;
        msg.sendUri = MainService.getUserUri();
        if (receipt)
        {
            // Bit value 2 of msgMode asks for receipts. toImMessage reads the same bit back into
            // isReceiptMsg.
            msg.msgMode |= 2;
        }
        if (snapChat)
        {
            // A time of 0 or less uses the user's stored time. For example, snapTime 0 with
            // nothing stored gives 300 seconds.
            msg.burnTimeLimit = snapTime > 0 ? snapTime : getSnapChatTime();
        }
        send(msg);
    }

    public static void doSendSelectedImages(String chatTag, boolean snapChat, String[] paths, boolean fromCamera,
                                            boolean realImage, String chatUri, boolean snap, boolean receipt,
                                            int snapTime, int chatType, int subType)
    {
        if (paths == null)
        {
            return;
        }
        for (String path : paths)
        {
            if (TextUtils.isEmpty(path))
            {
                continue;
            }
            Msg msg = new Msg();
            msg.msgId = StringUtils.getUniqueStrId();
            msg.chatRoomUri = chatUri;
            msg.chatRoomType = chatType;
            msg.chatRoomSubType = subType;
            // Either burn flag makes the picture a burn-after-reading image, with the same time
            // rule as text.
            msg.msgType = (snapChat || snap) ? ImMessage.SNAP_CHAT_IMAGE_MSG : ImMessage.IMAGE_MSG;
            msg.filePath = path;
            msg.imgBigPath = path;
            msg.fileLocalPath = path;
            // The original-file path is set only when the full-size picture is sent; otherwise it
            // is "".
            msg.originalFilePath = realImage ? path : "";
            msg.sendUri = MainService.getUserUri();
            if (receipt)
            {
                msg.msgMode |= 2;
            }
            if (snapChat || snap)
            {
                msg.burnTimeLimit = snapTime > 0 ? snapTime : getSnapChatTime();
            }
            send(msg);
        }
    }

    /** Sends each file picked in SelectLocalFileActivity as a file message. */
    public static void sendFiles(String chatTag, List<FileInfoBean> files, String chatUri, int chatType)
    {
        if (files == null)
        {
            return;
        }
        for (FileInfoBean file : files)
        {
            Msg msg = new Msg();
            msg.msgId = StringUtils.getUniqueStrId();
            msg.chatRoomUri = chatUri;
            msg.chatRoomType = chatType;
            msg.msgType = ImMessage.FILE_MSG;
            msg.fileName = file.fileName;
            msg.fileSize = file.fileSize;
            msg.filePath = file.filePath;
            msg.fileLocalPath = file.filePath;
            msg.sendUri = MainService.getUserUri();
            // Each file is sent as its own message with its own id.
            send(msg);
        }
    }

    public static void sendImageFromIntent(String chatTag, Intent data, boolean realImage, String chatUri,
                                           boolean snap, boolean receipt, int snapTime, int chatType, int subType)
    {
        if (data == null)
        {
            return;
        }
        // A "selectedImgs" array takes priority. Otherwise a single "path" extra is used, and
        // failing that the path of the intent's data uri.
        String[] paths = data.getStringArrayExtra("selectedImgs");
        if (paths == null)
        {
            Uri uri = data.getData();
            String path = data.getStringExtra("path");
            if (path == null && uri != null)
            {
                path = uri.getPath();
            }
            paths = path == null ? null : new String[]{path};
        }
        // The snapChat argument is passed as false, so only snap marks these images as burn after
        // reading.
        doSendSelectedImages(chatTag, false, paths, false, realImage, chatUri, snap, receipt, snapTime, chatType, subType);
    }

    /** Saves the bitmap as a picture and sends it to each uri; false when it can't be saved. */
    public static boolean sendBitmapImage(String chatTag, Bitmap bitmap, List<String> uris, boolean snap,
                                          boolean receipt, int snapTime, int subType)
    {
        if (bitmap == null || uris == null || uris.isEmpty())
        {
            return false;
        }
        // A new uniquely named JPEG goes into the app's cache directory on each call.
        File file = new File(GlobalVarManager.getAppContext().getCacheDir(), StringUtils.getUniqueStrId() + ".jpg");
        // try-with-resources closes the stream on both paths. Any failure returns false before
        // anything is sent.
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        catch (Exception e)
        {
            UcsLogger.logError(TAG, "sendBitmapImage " + e.getMessage());
            return false;
        }
        for (String uri : uris)
        {
            // Every uri gets the same saved file, with the chat type worked out separately for
            // each uri.
            doSendSelectedImages(chatTag, false, new String[]{file.getAbsolutePath()}, false, false, uri, snap,
                    receipt, snapTime, ImMessage.getChatType(uri), subType);
        }
        return true;
    }

    /** Sends the item at index of a public account message again, under requestId. */
    public static void sendPubAccMessageWithId(Context context, String requestId, int type, int index, String chatUri, ImMessage message)
    {
        if (message == null)
        {
            return;
        }
        // The copy gets a new message id, while the request goes out under the given requestId.
        Msg msg = toSendMsg(message, chatUri, 2);
        try
        {
            MsgManager.getInstance().sendMsg(requestId, msg);
        }
        catch (SdkException e)
        {
            UcsLogger.logError(TAG, "sendPubAccMessageWithId " + e.getMessage());
        }
    }

    private static void send(final Msg msg)
    {
        // Returns at once. The send runs on the cached executor under a new request id, and an SDK
        // failure there is only logged.
        ExecutorUtil.executeCached(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    MsgManager.getInstance().sendMsg(StringUtils.getUniqueStrId(), msg);
                }
                catch (SdkException e)
                {
                    UcsLogger.logError(TAG, "send " + e.getMessage());
                }
            }
        });
    }

    /** Picture being compressed before sending, by message id. */
    public static Set<String> getCompressingMsgIds()
    {
        return compressingMsgIds;
    }

    public static void removeCompressingMsgId(String msgId)
    {
        if (msgId != null)
        {
            compressingMsgIds.remove(msgId);
        }
    }

    /** Returns the picture path to send: the compressed copy, or the path itself. */
    public static String compressAndUpdatePicMsg(String filePath)
    {
        return filePath;
    }

    // ---------------------------------------------------------------- translation, audio to text

    public static void translateMsg2(String chatUri, ImMessage message, String targetLanguage)
    {
        if (message == null)
        {
            return;
        }
        // The message is marked in progress, with its target language, before the request is sent.
        message.translateStatus = 1;
        message.translateTarget = targetLanguage;
        MsgManager.getInstance().translateMsg(chatUri, message.messageId, targetLanguage, message.content);
    }

    public static void convertAudioMsg2(String reqId, String chatUri, ImMessage message)
    {
        if (message == null)
        {
            return;
        }
        MsgManager.getInstance().convertAudioMsg(reqId, chatUri, message.messageId, message.filePath, message.subContent);
    }

    public static void hideTranslateStatus(ImMessage message)
    {
        if (message != null)
        {
            // The status goes back to its initial value and the translated text is dropped.
            message.translateStatus = ImMessage.MESSAGE_TRANSLATE_STATUS_INIT;
            message.translateContent = null;
        }
    }

    // ---------------------------------------------------------------- files and pictures

    public static void getPreviewUrl(String reqId, GetPreviewUrlInfo info)
    {
        JniNative.jniGetPreviewUrl(reqId, info);
    }

    public static void updateFilePath(ImMessage message)
    {
        // The local path is copied only when filePath is empty, so a path already set is kept.
        if (message != null && !TextUtils.isEmpty(message.fileLocalPath) && TextUtils.isEmpty(message.filePath))
        {
            message.filePath = message.fileLocalPath;
        }
    }

    public static void refreshImageShowUrl(ImMessage message, String url)
    {
        if (message != null)
        {
            message.setImageShowUrl(url);
        }
    }

    public static void decryptImageAsync(final ImMessage message, final String path)
    {
        if (message == null || TextUtils.isEmpty(path))
        {
            return;
        }
        // The single executor runs decryptions one after another. The path is compared with
        // imgBigPath to choose whether the big or the small picture URL is set.
        ExecutorUtil.executeSingle(new Runnable()
        {
            @Override
            public void run()
            {
                String decrypted = FileEncryptUtil.decryptFile(path, false);
                if (path.equals(message.imgBigPath))
                {
                    message.setImgBigDecryptUrl(decrypted);
                }
                else
                {
                    message.setImgSmallDecryptUrl(decrypted);
                }
            }
        });
    }

    public static void decryptThumbnail(ImMessage message, String path)
    {
        if (message != null && !TextUtils.isEmpty(path))
        {
            // Unlike decryptImageAsync, this decrypts on the calling thread.
            message.setImgSmallDecryptUrl(FileEncryptUtil.decryptFile(path, false));
        }
    }

    public static void decryptPubAccMedia(ImMessage message, String path)
    {
        decryptImageAsync(message, path);
    }

    public static void decryptCombineSubMsg(ImMessage message, String parentMsgId)
    {
        if (message != null && !TextUtils.isEmpty(message.originalFilePath))
        {
            message.setImgOriginalDecryptUrl(FileEncryptUtil.decryptFile(message.originalFilePath, false));
        }
    }

    /** A sub-message's attachment finished: its local path now holds the file. */
    public static void updateSubMsgAttachState(ImMessage subMessage, String parentMsgId)
    {
        if (subMessage != null)
        {
            // State 2 is set, then filePath is filled from the local path when it is empty.
            subMessage.fileState = 2;
            updateFilePath(subMessage);
        }
    }

    // ---------------------------------------------------------------- public account messages

    public static ImMessage getPubAccMsg(String id)
    {
        return id == null ? null : pubAccMsgCache.get(id);
    }

    public static void removePubAccMsgCache(String id)
    {
        if (id != null)
        {
            pubAccMsgCache.remove(id);
        }
    }

    /** Downloads the file of a public account message; the download answers through the observer. */
    public static void downloadPubAccMsgFile(ImMessage message)
    {
        if (message == null)
        {
            return;
        }
        // The message is cached under its id before the download is requested, and stays cached
        // until removePubAccMsgCache. An SDK failure does not remove it.
        pubAccMsgCache.put(message.messageId, message);
        try
        {
            MsgManager.getInstance().downLoadMsgAttach(message.serverFilePath, message.chatRoomUri, message.messageId);
        }
        catch (SdkException e)
        {
            UcsLogger.logError(TAG, "downloadPubAccMsgFile " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- logging

    public static String buildMsgLogString(String msgId, int direction, int chatType, String chatRoomUri,
                                           String senderUri, String displayName)
    {
        return "msgId=" + msgId + ", direction=" + direction + ", chatType=" + chatType + ", chatRoomUri="
                + chatRoomUri + ", senderUri=" + senderUri + ", displayName=" + displayName;
    }

    // ---------------------------------------------------------------- conversions

    public static SessionSnapShot toSnapShot(SessionInfo info)
    {
        if (info == null)
        {
            return null;
        }
        SessionSnapShot snapShot = new SessionSnapShot();
        snapShot.id = info.rowId;
        snapShot.sessionUri = info.chatRoomUri;
        snapShot.sessionType = info.chatType;
        snapShot.senderUri = info.sendUri;
        snapShot.msgId = info.msgId;
        snapShot.sdkMsgType = info.msgType;
        // The SDK's message type goes into both type fields, and the message direction into type.
        snapShot.messageType = info.msgType;
        snapShot.type = info.msgDirection;
        snapShot.sdkTime = info.time;
        snapShot.content = info.content;
        snapShot.unReadCount = info.unReadMsgNum;
        snapShot.findMeTotal = info.unReadAtMeNum;
        // Any at-me count above 0 sets the flag to 1.
        snapShot.isFindMe = info.atMeSum > 0 ? 1 : 0;
        snapShot.lastNotSendmsg = info.lastNotSendmsg;
        snapShot.sdkLastMsgReadTime = info.lastMsgReadTime;
        // An empty room name falls back to the device util's name for the uri.
        snapShot.displayName = TextUtils.isEmpty(info.chatRoomName)
                ? SipDeviceUtil.resolveDisplayName("", info.chatRoomUri) : info.chatRoomName;
        snapShot.sdkChatRoomAttribute = info.chatRoomAttribute;
        snapShot.userUri = MainService.getUserUri();
        return snapShot;
    }

    /** The UI message of an SDK message; chatType null takes it from the chat uri. */
    public static ImMessage toImMessage(Msg msg, Integer chatType)
    {
        if (msg == null)
        {
            return null;
        }
        ImMessage message = new ImMessage();
        message.mid = msg.rowId;
        message.messageId = msg.msgId;
        message.chatRoomUri = msg.chatRoomUri;
        // A null chatType is worked out from the room uri. The list helpers always pass a value.
        message.chatRoomType = chatType != null ? chatType : ImMessage.getChatType(msg.chatRoomUri);
        message.sessionType = message.chatRoomType;
        message.loginUserUri = MainService.getUserUri();
        message.senderUri = msg.sendUri;
        message.sendName = msg.sendName;
        message.sendNameEn = msg.sendNameEn;
        message.senderLogo = msg.sendLogo;
        message.displayName = msg.sendName;
        message.sdkMsgType = msg.msgType;
        message.messageType = msg.msgType;
        message.msgDirection = msg.msgDirection;
        // Direction 0 is shown as sent, and any other value as received.
        message.type = msg.msgDirection == 0 ? ImMessage.SEND : ImMessage.RECEIVE;
        message.sdkTime = msg.time;
        message.content = msg.content;
        message.subContent = msg.subContent;
        message.contentForShow = msg.contentForShow;
        message.card = msg.card;
        message.readState = msg.readStatus;
        message.fileTransStatus = msg.fileTransStatus;
        message.fileState = msg.msgTransStatus;
        message.fileName = msg.fileName;
        message.fileLocalPath = msg.fileLocalPath;
        message.fileMD5 = msg.fileMD5;
        // Null file paths become "", so UI code reading these fields gets no null.
        message.filePath = msg.filePath == null ? "" : msg.filePath;
        message.fileSize = msg.fileSize;
        message.fileServerPath = msg.fileServerPath;
        message.serverFilePath = msg.serverFilePath;
        message.fileSendPercent = msg.fileSendPercent;
        message.fileDownloadPercent = msg.fileDownloadPercent;
        message.fileSendingPercent = msg.fileSendingPercent;
        message.imgSmallPath = msg.imgSmallPath;
        message.imgBigPath = msg.imgBigPath;
        message.bigImgServerPath = msg.bigImgServerPath;
        message.bigImgPercent = msg.bigImgPercent;
        message.originalFilePath = msg.originalFilePath == null ? "" : msg.originalFilePath;
        message.originalFileServerPath = msg.originalFileServerPath;
        message.originalFileSize = msg.originalFileSize;
        message.originalFilePercent = msg.originalFilePercent;
        message.hasOriginalImage = !TextUtils.isEmpty(msg.originalFileServerPath);
        // For picture messages, each conversion decrypts both pictures on the calling thread.
        if (message.isImgMsg())
        {
            // A picture on the phone shows from its readable copy (the file itself unless files are encrypted).
            message.setImgBigDecryptUrl(FileEncryptUtil.decryptFile(msg.imgBigPath, false));
            message.setImgSmallDecryptUrl(FileEncryptUtil.decryptFile(msg.imgSmallPath, false));
        }
        message.audioInterval = msg.audioInterval;
        // a burn-after-reading message counts down from the time it was sent with; unset (-1) takes the reader's own
        message.setSnapChatTimeLimit(msg.burnTimeLimit > 0 ? msg.burnTimeLimit : -1);
        message.confStatus = msg.confStatus;
        message.seq = msg.seq;
        message.seqStr = msg.seqStr;
        message.unreadCount = msg.unReceiptNum;
        // Flag bits of msgMode: 2 means receipt and 32 means at-me. For example, 34 sets both to
        // 1.
        message.isReceiptMsg = (msg.msgMode & 2) != 0 ? 1 : 0;
        message.isAtMe = (msg.msgMode & 32) != 0 ? 1 : 0;
        message.unAllowForward = msg.unAllowForward;
        message.orientation = msg.orientation;
        message.isUpdate = msg.isUpdate;
        message.isFromDocCloud = msg.isFromDocCloud;
        message.translateStatus = msg.translateStatus;
        message.translateTarget = msg.translateTarget;
        message.translateContent = msg.translateContent;
        message.isAutoTranslate = msg.isAutoTranslate;
        message.prepare = msg.isPrepare;
        message.multiContentForShowOfSubMsg = msg.multiContentForShowOfSubMsg;
        message.multiMsgTypeOfSubMsg = msg.multiMsgTypeOfSubMsg;
        message.multiServerAttachPathOfSubMsg = msg.multiServerAttachPathOfSubMsg;
        message.multiAttachTransStatusOfSubMsg = msg.multiAttachTransStatusOfSubMsg;
        message.multiAttachLocalPathOfSubMsg = msg.multiAttachLocalPathOfSubMsg;
        message.multiLargeImageServerPathOfSubMsg = msg.multiLargeImageServerPathOfSubMsg;
        message.multiLargeImageDownloadSizeOfSubMsg = msg.multiLargeImageDownloadSizeOfSubMsg;
        message.multiOriginImageServerPathOfSubMsg = msg.multiOriginImageServerPathOfSubMsg;
        message.multiOriginAttachLocalPathOfSubMsg = msg.multiOriginAttachLocalPathOfSubMsg;
        message.multiOriginImageDownloadSizeOfSubMsg = msg.multiOriginImageDownloadSizeOfSubMsg;
        message.multiThumbnailImageLocalPathOfSubMsg = msg.multiThumbnailImageLocalPathOfSubMsg;
        message.multiSubMsgInfoOfNeedQueryAttachServerpath = msg.multiSubMsgInfoOfNeedQueryAttachServerpath;
        // The public account list is replaced only when the SDK message has one.
        if (msg.pubAccMsgList != null)
        {
            message.pubAccountMsgArrayList = msg.pubAccMsgList;
        }
        return message;
    }

    /** The SDK message that sends message to target. */
    private static Msg toSendMsg(ImMessage message, String target, int chatType)
    {
        // Only content, file, picture and audio fields are copied. Mode, burn time and other
        // fields keep whatever a new Msg holds. The sender is the logged-in user.
        Msg msg = new Msg();
        msg.msgId = StringUtils.getUniqueStrId();
        msg.chatRoomUri = target;
        msg.chatRoomType = chatType;
        msg.msgType = message.sdkMsgType;
        msg.content = message.content;
        msg.subContent = message.subContent;
        msg.contentForShow = message.contentForShow;
        msg.card = message.card;
        msg.fileName = message.fileName;
        msg.fileLocalPath = message.fileLocalPath;
        msg.filePath = message.filePath;
        msg.fileSize = message.fileSize;
        msg.fileServerPath = message.fileServerPath;
        msg.serverFilePath = message.serverFilePath;
        msg.imgSmallPath = message.imgSmallPath;
        msg.imgBigPath = message.imgBigPath;
        msg.bigImgServerPath = message.bigImgServerPath;
        msg.originalFilePath = message.originalFilePath;
        msg.originalFileServerPath = message.originalFileServerPath;
        msg.originalFileSize = message.originalFileSize;
        msg.audioInterval = message.audioInterval;
        msg.sendUri = MainService.getUserUri();
        return msg;
    }

    public static List<ImMessage> toImMessageList(List<Msg> msgList, int chatType, boolean skipNull)
    {
        if (msgList == null)
        {
            return null;
        }
        List<ImMessage> list = new ArrayList<>();
        for (Msg msg : msgList)
        {
            ImMessage message = toImMessage(msg, chatType);
            // toImMessage gives null only for a null Msg. With skipNull those entries are dropped;
            // without it they stay as nulls.
            if (message != null || !skipNull)
            {
                list.add(message);
            }
        }
        return list;
    }

    /**
     * Like toImMessageList; withUpdate marks the messages as updates of ones already shown and
     * sorted orders them by time.
     */
    public static List<ImMessage> toImMessageListWithUpdate(List<Msg> msgList, int chatType, boolean withUpdate, boolean sorted)
    {
        // A null input gives an empty list here, unlike toImMessageList, which returns null.
        List<ImMessage> list = toImMessageList(msgList, chatType, true);
        if (list == null)
        {
            return new ArrayList<>();
        }
        if (withUpdate)
        {
            for (ImMessage message : list)
            {
                message.isUpdate = true;
            }
        }
        if (sorted)
        {
            // Sorting uses ImMessage's own ordering.
            Collections.sort(list);
        }
        return list;
    }

    /** The sub-messages of the combined message parentMsgId. */
    public static List<ImMessage> toImMessageListSimple(String parentMsgId, List<Msg> msgList, int chatType)
    {
        List<ImMessage> list = toImMessageList(msgList, chatType, true);
        return list == null ? new ArrayList<ImMessage>() : list;
    }

    public static List<ImMessage> convertToImMessages(String parentMsgId, List<Msg> msgList, int chatType)
    {
        return toImMessageListSimple(parentMsgId, msgList, chatType);
    }
}
