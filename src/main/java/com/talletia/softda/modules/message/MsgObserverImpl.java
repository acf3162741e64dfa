/*
 * Turns messaging SDK callbacks into app-side updates. Each callback guards against null input,
 * converts SDK Msg and SessionInfo objects into ImMessage and SessionSnapShot through
 * MessageHelper, and then posts an EventBus event, calls a registered observer or refreshes a
 * shared static cache. Those caches live in MessageHelper, PsDataCache, ReceiptCache,
 * ChatTopMsgCache, ChatBoxHolder and CombineSubMsgBigImageCache, not in this class. File
 * decryption, SDK reloads and database writes run on ExecutorUtil executors, while cheap
 * conversions post directly on the calling thread. A recurring step offers an updated message to
 * MsgArrivedNotifyTask.replaceMsgInCaches first and posts a NotifyMsgDataChangeEvent only when
 * that call returns false. Sub-message attachment callbacks all go through
 * dealDownloadSubMsgAttachCallback2, which reloads the parent's sub-message list and dispatches on
 * the result type.
 */
package com.talletia.softda.modules.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.talletia.router.message.MessageSearchObserver;
import cn.com.talletia.router.message.bean.ConvergedMsg;
import cn.com.talletia.router.message.bean.DetailMsg;
import cn.com.talletia.router.message.bean.MsgItem;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.ai.event.BusinessTripMsgArrivedEvent;
import com.talletia.softda.ai.event.EnterChatRoomBusinessMsgPush;
import com.talletia.softda.ai.event.EnterItRobotChatRoomEvent;
import com.talletia.softda.ai.event.RobotMsgArrivedEvent;
import com.talletia.softda.ai.event.SendRobotMsgResultEvent;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.appservice.router.ObserverRegistry;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.moa.receipt.util.ReceiptCache;
import com.talletia.softda.moa.receipt.util.ReceiptMsgScheduler;
import com.talletia.softda.modules.message.chat.notification.MsgArrivedNotifyTask;
import com.talletia.softda.modules.message.chatbox.model.ChatBoxHolder;
import com.talletia.softda.modules.message.event.AudioPlayErrorEvent;
import com.talletia.softda.modules.message.event.DeleteMsgEvent;
import com.talletia.softda.modules.message.event.DeleteSessionEvent;
import com.talletia.softda.modules.message.event.DidEnterChatRoomEvent;
import com.talletia.softda.modules.message.event.EnterFavoriteMsgResultEvent;
import com.talletia.softda.modules.message.event.FileTransResultEvent;
import com.talletia.softda.modules.message.event.LoadFileMsgsFinishedEvent;
import com.talletia.softda.modules.message.event.LoadImgMsgsFinishedEvent;
import com.talletia.softda.modules.message.event.NotifyCombineSubMsgChangeEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.OriginalFilePercentResultEvent;
import com.talletia.softda.modules.message.event.PubAccHistoryMsgArrivedEvent;
import com.talletia.softda.modules.message.event.PubAccMenuMsgResultEvent;
import com.talletia.softda.modules.message.event.QueryAtMeMsgsFinishedEvent;
import com.talletia.softda.modules.message.event.QueryCardUrlEvent;
import com.talletia.softda.modules.message.event.QueryGroupMemberMsgsFinishedEvent;
import com.talletia.softda.modules.message.event.QueryTxtMsgsFinishedEvent;
import com.talletia.softda.modules.message.event.RecallResultEvent;
import com.talletia.softda.modules.message.event.ReceiptDetailResultEvent;
import com.talletia.softda.modules.message.event.SendMsgResultEvent;
import com.talletia.softda.modules.message.event.SessionDataEvent;
import com.talletia.softda.modules.message.event.TopMsgResultEvent;
import com.talletia.softda.modules.message.event.UpdataTranslateMessageEvent;
import com.talletia.softda.modules.message.event.UpdateChatRoomInfoEvent;
import com.talletia.softda.modules.message.event.UpdateUnreadMsgCountEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.BusinessTripMsg;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.AutoTransSession;
import com.talletia.softda.sdk.message.bean.ChatLoadCacheNotifyResult;
import com.talletia.softda.sdk.message.bean.ChatRoomMsgNotifyInfo;
import com.talletia.softda.sdk.message.bean.ChatRoomMsgUpdateInfo;
import com.talletia.softda.sdk.message.bean.CombineMsg;
import com.talletia.softda.sdk.message.bean.EnterCombineMsgDetailPara;
import com.talletia.softda.sdk.message.bean.FileTransResult;
import com.talletia.softda.sdk.message.bean.GetMsgsResult;
import com.talletia.softda.sdk.message.bean.HttpRequestResult;
import com.talletia.softda.sdk.message.bean.MergeFavoriteMsg;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.message.bean.MsgBox;
import com.talletia.softda.sdk.message.bean.MsgBoxMattersNotifyPara;
import com.talletia.softda.sdk.message.bean.MsgOperateResult;
import com.talletia.softda.sdk.message.bean.MsgResult;
import com.talletia.softda.sdk.message.bean.QueryChatReceiptResult;
import com.talletia.softda.sdk.message.bean.QuerySession;
import com.talletia.softda.sdk.message.bean.SessionInfo;
import com.talletia.softda.sdk.message.bean.UpdateMsgInfo;
import com.talletia.softda.sdk.message.observer.MsgObserver;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.service.SnapChatScheduler;
import com.talletia.softda.util.BadgeUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileEncryptUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.ProgressDialogUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance state besides the static log tag, so any instance behaves the same; every
 * piece of data it touches lives in static caches or travels on the events it posts.
 */
public class MsgObserverImpl implements MsgObserver {
    private static final String TAG = "MsgObserverImpl";

    @Override
    public void onDownloadVideoCallback(final MsgResult result) {
        // Both the result and its msg are needed, since the chat room URI and the conversion both
        // read result.msg.
        if (result == null || result.msg == null) {
            return;
        }
        // A missing sessionInfo gives a null boxed chat type rather than a default, leaving
        // MessageHelper.toImMessage to work the type out itself.
        Integer chatType = (null == result.sessionInfo) ? null : result.sessionInfo.chatType;
        ImMessage message = MessageHelper.toImMessage(result.msg, chatType);
        final String sessionUri = result.msg.chatRoomUri;
        if (null == message) {
            return;
        }
        // Either condition sends the result to the sub-message handler, which returns at once when
        // subMsgId is empty; so a parent with messageType 34 and no subMsgId posts nothing from
        // this callback.
        if (message.messageType == 34
                || !TextUtils.isEmpty(result.subMsgId)) {
            UcsLogger.logDebug(TAG, "onDownloadVideoCallback COMBINE_MSG result.success=" + result.success + ",msg="
                    + result.msg + "subMsgId" + result.subMsgId);
            // 合并消息子消息有附件下载回调
            dealDownloadSubMsgAttachCallback2(sessionUri, result.subMsgId, message, result.type, result.success,
                    result.resultCode);
        } else {
            // Copies the converted message into a final local so the anonymous Runnable can
            // capture it.
            final ImMessage imMessage = message;
            ExecutorUtil.executeSingle(new Runnable() {
                @Override
                public void run() {
                    // Decrypts only when the download succeeded and the progress is exactly 100;
                    // any other percentage leaves the original decrypt URL as it was, and the
                    // event still goes out carrying the failure flag.
                    if (result.success && imMessage.originalFilePercent == 100) {
                        imMessage.setImgOriginalDecryptUrl(
                                FileEncryptUtil.decryptFile(imMessage.originalFilePath, false));
                    }
                    // Passes stage 3 here, where the original-image callback passes 2 and the
                    // progress callback passes 1, so listeners can tell which callback produced
                    // the event from that value alone.
                    OriginalFilePercentResultEvent event = new OriginalFilePercentResultEvent(sessionUri, imMessage, 3,
                            result.resultCode);
                    event.setSuccess(result.success);
                    // A null sub-message marks the event as being about the top-level message,
                    // unlike the sub-message path, which attaches the matched sub-message.
                    event.setSubMsg(null);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * Mirrors onDownloadVideoCallback step for step, but reports stage 2 on the
     * OriginalFilePercentResultEvent.
     */
    @Override
    public void onDownloadOriginalImageCallback(final MsgResult result) {
        if (result == null || result.msg == null) {
            return;
        }
        UcsLogger.logDebug(TAG, "onDownloadVideoCallback result.success=" + result.success + ",msg=" + result.msg);
        Integer chatType = (null == result.sessionInfo) ? null : result.sessionInfo.chatType;
        ImMessage message = MessageHelper.toImMessage(result.msg, chatType);
        final String sessionUri = result.msg.chatRoomUri;
        if (null == message) {
            return;
        }
        // Routes to the sub-message handler on the same two conditions as the video callback; an
        // empty subMsgId makes that handler do nothing.
        if (null != message && (message.messageType == 34
                || !TextUtils.isEmpty(result.subMsgId))) {
            dealDownloadSubMsgAttachCallback2(sessionUri, result.subMsgId, message, result.type, result.success,
                    result.resultCode);
        } else {
            final ImMessage imMessage = message;
            ExecutorUtil.executeSingle(new Runnable() {
                @Override
                public void run() {
                    // Decryption is gated on both success and a full 100 percent, so a partial or
                    // failed download is reported without a decrypted URL.
                    if (result.success && imMessage.originalFilePercent == 100) {
                        imMessage.setImgOriginalDecryptUrl(
                                FileEncryptUtil.decryptFile(imMessage.originalFilePath, false));
                    }
                    OriginalFilePercentResultEvent event = new OriginalFilePercentResultEvent(sessionUri, imMessage, 2,
                            result.resultCode);
                    event.setSuccess(result.success);
                    event.setSubMsg(null);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * Progress updates post synchronously on the callback thread with no decryption, which keeps
     * frequent percentage ticks off the executor queue.
     */
    @Override
    public void onMsgTransPercentNotify(MsgResult result) {
        if (result == null || result.msg == null) {
            return;
        }
        Integer chatType = (null == result.sessionInfo) ? null : result.sessionInfo.chatType;
        ImMessage message = MessageHelper.toImMessage(result.msg, chatType);
        if (null == message) {
            return;
        }
        String sessionUri = result.msg.chatRoomUri;
        // The same routing as the download callbacks: sub-message progress is reported through
        // dealDownloadSubMsgAttachCallback2, where type 13 maps to the same stage 1.
        if (message.messageType == 34
                || !TextUtils.isEmpty(result.subMsgId)) {
            // 合并消息子消息有附件下载回调
            dealDownloadSubMsgAttachCallback2(sessionUri, result.subMsgId, message, result.type, result.success,
                    result.resultCode);
        } else {
            // Stage 1 identifies a progress tick; the event's success flag is left at its default
            // here, unlike the finished-download callbacks.
            EventBus.getDefault().post(new OriginalFilePercentResultEvent(sessionUri, message, 1, result.resultCode));
        }
    }

    /**
     * Refreshes a message after its large image has been fetched: decrypt the big image, fix its
     * display size, then either patch the caches or notify listeners.
     */
    @Override
    public void onDownloadBigImageCallback(final MsgResult result) {
        if (result == null || result.msg == null) {
            return;
        }
        Integer chatType = (null == result.sessionInfo) ? null : result.sessionInfo.chatType;
        final ImMessage message = MessageHelper.toImMessage(result.msg, chatType);
        // The snapshot is built before the null check on the message so the Runnable can hand both
        // to replaceMsgInCaches.
        final SessionSnapShot snapShot = MessageHelper.toSnapShot(result.sessionInfo);
        final String sessionUri = result.msg.chatRoomUri;
        if (null == message) {
            return;
        }
        // There is no else here, unlike the other download callbacks, so a sub-message result is
        // dispatched and the parent message is still decrypted and refreshed below.
        if (message.messageType == 34
                || !TextUtils.isEmpty(result.subMsgId)) {
            // 合并消息子消息有附件下载回调
            dealDownloadSubMsgAttachCallback2(sessionUri, result.subMsgId, message, result.type, result.success,
                    result.resultCode);
        }
        ExecutorUtil.executeSingle(new Runnable() {
            @Override
            public void run() {
                List<ImMessage> list = new ArrayList<>();
                // 只有图片才需要
                if (message.isImgMsg()) {
                    // A null decrypt result leaves any earlier big-image URL in place instead of
                    // clearing it.
                    String decryptUrl = FileEncryptUtil.decryptFile(message.imgBigPath, false);
                    if (decryptUrl != null) {
                        message.setImgBigDecryptUrl(decryptUrl);
                    }
                    // When the display width and height are newly derived, the updated content
                    // string is written back by message id so later loads see the same size.
                    if (message.initImageShowWidthAndHeight()) {
                        ImUtil.updateImageContent(message.messageId, message.content);
                    }
                }
                // A true return means the cached copy was replaced in place and no event is
                // needed; otherwise a single-element list goes out with the MOI_6 tag identifying
                // this source.
                if (!MsgArrivedNotifyTask.replaceMsgInCaches(sessionUri, message, snapShot)) {
                    list.add(message);
                    EventBus.getDefault().post(
                        new NotifyMsgDataChangeEvent(4, 132, sessionUri, list, false,
                                "MOI_6"));
                }
            }
        });
    }

    /**
     * Collects every message from multiUpdateMsgs, converts them on the calling thread, and posts
     * the update only while a meeting is in progress.
     */
    @Override
    public void onTranslateCallback(MsgResult result) {
        if (result == null) {
            return;
        }
        UcsLogger.logDebug(TAG, "onTranslateCallback result.success=" + result.success + ",msg=" + result.msg);
        final List<Msg> needUpdateMessages = new ArrayList<>();
        // Map keys are ignored; only the Msg values are kept, in the map's iteration order.
        if (result.multiUpdateMsgs != null && !result.multiUpdateMsgs.isEmpty()) {
            for (Map.Entry entry : result.multiUpdateMsgs.entrySet()) {
                Msg element = (Msg) entry.getValue();
                needUpdateMessages.add(element);
            }
        }
        final List<ImMessage> messageList = MessageHelper.toImMessageListWithUpdate(needUpdateMessages, 0, false, false);
        ExecutorUtil.executeSingle(new Runnable() {
            @Override
            public void run() {
                // Checked inside the Runnable, so the meeting state is read when the task runs,
                // not when the callback arrives; outside a meeting the converted list is dropped.
                if (!MeetingState.isInMeeting) {
                    return;
                }
                // Kind 1 marks a translation update; onAudioToTextCallback uses kind 2 for the
                // same event class.
                UpdataTranslateMessageEvent event = new UpdataTranslateMessageEvent(messageList, result
                        .success, 1);
                event.resultCode = result.resultCode;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Unlike onTranslateCallback, both the conversion and the post happen on the executor and
     * there is no meeting check, so every audio-to-text result is delivered.
     */
    @Override
    public void onAudioToTextCallback(final MsgResult result) {
        if (result == null) {
            return;
        }
        UcsLogger.logDebug(TAG, "onAudioToTextCallback result.success=" + result.success + ",msg=" + result.msg);
        ExecutorUtil.executeSingle(new Runnable() {
            @Override
            public void run() {
                List<Msg> needUpdateMessages = new ArrayList<>();
                if (result.multiUpdateMsgs != null && !result.multiUpdateMsgs.isEmpty()) {
                    for (Map.Entry entry : result.multiUpdateMsgs.entrySet()) {
                        Msg element = (Msg) entry.getValue();
                        needUpdateMessages.add(element);
                    }
                }
                List<ImMessage> messageList = MessageHelper.toImMessageListWithUpdate(needUpdateMessages, 0, false,
                        false);
                UpdataTranslateMessageEvent event = new UpdataTranslateMessageEvent(messageList, result.success, 2);
                // Carries the request id so the screen that asked for the transcription can match
                // the result to its request.
                event.setReqId(result.reqId);
                event.resultCode = result.resultCode;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Reports the outcome of an outgoing message: robot chat results, snap-chat timer fixes, then
     * a message refresh and a send-result event.
     */
    @Override
    public void onSendMsgCallback(final MsgResult result) {
        // Logged before the null guard so even an empty callback leaves a trace.
        UcsLogger.logDebug(TAG, "onSendMsgCallback result:" + result);
        if (result == null || result.msg == null) {
            return;
        }
        // Results with msgType 32 end here with no event of any kind.
        if (result.msg.msgType == 32) {
            return;
        }
        final String uri = result.msg.chatRoomUri;
        // Results for the robot chat URI become a SendRobotMsgResultEvent and skip the normal
        // ImMessage refresh entirely.
        if (uri.equals(AiMsgUtil.getItRobotChatUri())) {
            BaseMessage baseMessage = AiMsgUtil.toRobotMsg(result.msg);
            UcsLogger.logDebug(TAG, "onSendMsgCallback result.msg:" + result.msg.testRobotMsgSring());
            EventBus.getDefault().post(new SendRobotMsgResultEvent(uri, baseMessage, result.resultCode));
            return;
        }
        Integer type = (null == result.sessionInfo) ? null : result.sessionInfo.chatType;
        final ImMessage imMessage = MessageHelper.toImMessage(result.msg, type);
        if (null == imMessage) {
            return;
        }
        // Result code 202 or 200 counts alongside the success flag; in those cases the countdown
        // field is reset to 0 and the message re-cached before the scheduler is started, so the
        // timer restarts from the server-confirmed state.
        if ((result.success || result.resultCode == 202
            || result.resultCode == 200)
                && imMessage.isSnapChatMsg()) {
            // 修正快拍消息的timer
            imMessage.snapChatCalculatedTime = 0;
            ImUtil.cacheMessage(imMessage);
            SnapChatScheduler.startTask();
        }
        UcsLogger.logDebug(TAG, "onSendMsgCallback message:" + imMessage.messageId);
        // sdkMsgType 30 messages are queued on the combine-message executor, the same one
        // dealDownloadSubMsgAttachCallback2 uses; all other messages go on the single executor.
        // The two Runnables differ only in their MOI tag.
        if (imMessage.sdkMsgType == 30) {
            ExecutorUtil.executeCombineMsg(new Runnable() {
                @Override
                public void run() {
                    UcsLogger.logDebug(TAG, "onSendMsgCallback executeSingle run:" + imMessage.messageId);
                    List<ImMessage> messageList = new ArrayList<>(Arrays.asList(imMessage));
                    NotifyMsgDataChangeEvent event = new NotifyMsgDataChangeEvent(
                        1, 66,
                            uri, messageList, false, "MOI_1");
                    event.setUpdateSessionView(true);
                    EventBus.getDefault().post(event);
                    UcsLogger.logDebug(TAG, "onSendMsgCallback new NotifyMsgDataChangeEvent:" + imMessage.messageId);
                    // msgType 16 suppresses the SendMsgResultEvent, so only the data refresh
                    // reaches listeners for those messages.
                    if (result.msg.msgType != 16) {
                        EventBus.getDefault().post(new SendMsgResultEvent(result.success, uri, result.resultCode));
                    }
                }
            });
        } else {
            ExecutorUtil.executeSingle(new Runnable() {
                @Override
                public void run() {
                    UcsLogger.logDebug(TAG, "onSendMsgCallback executeSingle run:" + imMessage.messageId);
                    List<ImMessage> messageList = new ArrayList<>(Arrays.asList(imMessage));
                    NotifyMsgDataChangeEvent event = new NotifyMsgDataChangeEvent(
                        1, 66,
                            uri, messageList, false, "MOI_2");
                    event.setUpdateSessionView(true);
                    EventBus.getDefault().post(event);
                    UcsLogger.logDebug(TAG, "onSendMsgCallback new NotifyMsgDataChangeEvent:" + imMessage.messageId);
                    if (result.msg.msgType != 16) {
                        EventBus.getDefault().post(new SendMsgResultEvent(result.success, uri, result.resultCode));
                    }
                }
            });
        }
    }

    /**
     * Converts the withdrawn message and posts a recall event; there is no null check on the
     * converted message, so RecallResultEvent listeners may receive a null message.
     */
    @Override
    public void onWithdrawMsgCallback(MsgResult result) {
        if (result == null || result.msg == null) {
            return;
        }
        Integer type = (null == result.sessionInfo) ? null : result.sessionInfo.chatType;
        ImMessage imMessage = MessageHelper.toImMessage(result.msg, type);
        String uri = result.msg.chatRoomUri;
        EventBus.getDefault().post(new RecallResultEvent(uri, result.resultCode, imMessage));
    }

    /**
     * Dispatches a single incoming message by kind; the order matters, because a msgType 34
     * message in the robot chat is treated as a business-trip message.
     */
    @Override
    public void onMsgArrivedNotify(String reqId, Msg msg, SessionInfo sessionInfo) {
        if (msg == null) {
            return;
        }
        UcsLogger.logDebug(TAG, "onMsgArrivedNotify msg.chatRoomUri=" + msg.chatRoomUri);
        if (msg.msgType == 34) {
            // 转换出差消息，发出事件
            BusinessTripMsg businessTripMsg = AiMsgUtil.toBusinessTripMsg(msg);
            EventBus.getDefault().post(new BusinessTripMsgArrivedEvent(msg.chatRoomUri, businessTripMsg));
            return;
        }

        // The robot chat URI is compared ignoring case here, while other callbacks use equals;
        // matching messages become a RobotMsgArrivedEvent tagged with the request id.
        if (msg.chatRoomUri.equalsIgnoreCase(AiMsgUtil.getItRobotChatUri())) {
            // 转换AI消息，发出事件
            BaseMessage baseMessage = AiMsgUtil.toRobotMsg(msg);
            RobotMsgArrivedEvent event = new RobotMsgArrivedEvent(msg.chatRoomUri, baseMessage);
            event.setReqId(reqId);
            EventBus.getDefault().post(event);
            return;
        }

        // The session is cached before the batch handler runs, and the single message goes through
        // the same dealBatchMessageArrived path as batches, with an empty read-sync time.
        MessageHelper.cacheSessionInfo(sessionInfo);
        List<Msg> list = new ArrayList<>();
        list.add(msg);
        MessageHelper.dealBatchMessageArrived(sessionInfo, list, "");
    }

    @Override
    public void onMsgContentUpdateNotify(Msg msg, SessionInfo sessionInfo) {
        // Both arguments are required: the chat type and the snapshot both come from sessionInfo.
        if (msg == null || sessionInfo == null) {
            return;
        }
        List<ImMessage> list = new ArrayList<>();
        ImMessage message = MessageHelper.toImMessage(msg, sessionInfo.chatType);
        SessionSnapShot snapShot = MessageHelper.toSnapShot(sessionInfo);
        if (!MsgArrivedNotifyTask.replaceMsgInCaches(sessionInfo.chatRoomUri, message, snapShot)) {
            list.add(message);
            NotifyMsgDataChangeEvent event = new NotifyMsgDataChangeEvent(2, 8, sessionInfo.chatRoomUri, list, false,
                    "MOI_7");
            // The session list row is refreshed only when the edited message is the one recorded
            // as sessionInfo.msgId; edits to other messages just refresh the chat view.
            if (!TextUtils.isEmpty(msg.msgId) && msg.msgId.equals(sessionInfo.msgId)) {
                event.setUpdateSessionView(true);
            }
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Turns a read-receipt query into a refreshed message plus, for non-zero chat types, a
     * per-member receipt map.
     */
    @Override
    public void onQueryChatReceiptCallback(QueryChatReceiptResult result) {
        if (result == null || StringUtil2.isBlank(result.msgId)) {
            return;
        }
        // Only a 200 code with a non-empty list counts as a result, and only its first message is
        // used; anything else posts a ReceiptDetailResultEvent with a null map and zero counts.
        if (result.resultCode == 200 && result.msgList != null && !result.msgList.isEmpty()) {
            ImMessage message = MessageHelper.toImMessage(result.msgList.get(0), null);
            if (message == null) {
                return;
            }
            // For chat type 0 a refresh is posted only once unreadCount reaches 0, and no
            // ReceiptDetailResultEvent is sent in that branch.
            if (message.getChatType() == 0) {
                if (message.unreadCount == 0) {
                    List<ImMessage> list = new ArrayList<>();
                    list.add(message);
                    EventBus.getDefault().post(
                        new NotifyMsgDataChangeEvent(2, 1, message.chatRoomUri, list, false, "MOI_8"));
                }
            } else {
                List<String> readList = result.readList;
                List<String> unreadList = result.unreadList;
                List<ImMessage> list = new ArrayList<>();
                Map<String, Integer> receiptMap = new HashMap<>();
                int readCount = 0;
                // Read members map to 1 and unread members to 0, keyed by trimmed URI. Unread
                // entries are written second, so a URI in both lists ends up as 0. For example
                // read [" a","b"] and unread ["c"] give {a:1, b:1, c:0}, readCount 2, unreadCount
                // 1.
                if (readList != null && !readList.isEmpty()) {
                    for (int i = 0; i < readList.size(); i++) {
                        receiptMap.put(readList.get(i).trim(), 1);
                    }
                    // The counts are raw list sizes, so a duplicated URI is counted twice even
                    // though the map holds it once.
                    readCount = readList.size();
                }
                int unreadCount = 0;
                if (unreadList != null && !unreadList.isEmpty()) {
                    for (int i = 0; i < unreadList.size(); i++) {
                        receiptMap.put(unreadList.get(i).trim(), 0);
                    }
                    unreadCount = unreadList.size();
                }
                // The message's unread count is overwritten with the list size before the refresh
                // event, so the chat view shows the server's figure.
                message.unreadCount = unreadCount;
                list.add(message);
                EventBus.getDefault().post(
                    new NotifyMsgDataChangeEvent(2, 1, message.chatRoomUri, list, false, "MOI_9"));
                EventBus.getDefault().post(new ReceiptDetailResultEvent(result.reqId, result.msgId, receiptMap,
                        readCount, unreadCount, result.resultCode));
            }
        } else {
            EventBus.getDefault().post(
                new ReceiptDetailResultEvent(result.reqId, result.msgId, null, 0, 0, result.resultCode));
        }
    }

    /**
     * Groups per-message unreceipted counts by chat room and hands them to ReceiptCache for the
     * receipt scheduler to process.
     */
    @Override
    public void onMsgReceiptNotify(ArrayList<Msg> msgList) {
        if (msgList == null || msgList.isEmpty()) {
            return;
        }
        // 按会话归集消息的未回执数
        SimpleArrayMap sessionMap = new SimpleArrayMap<>();
        // Each chat room gets one inner map of msgId to unReceiptNum; if a msgId repeats within
        // the batch, its later entry wins.
        for (Msg msg : msgList) {
            String chatRoomUri = msg.chatRoomUri;
            Map receiptMap = (Map) sessionMap.get(chatRoomUri);
            if (receiptMap == null) {
                receiptMap = new HashMap<>();
                sessionMap.put(chatRoomUri, receiptMap);
            }
            receiptMap.put(msg.msgId, msg.unReceiptNum);
        }
        // All sessions from this batch are enqueued while holding MainService.receiptLock, so code
        // synchronized on that lock never sees a half-enqueued batch; the scheduler is started
        // only after the lock is released.
        synchronized (MainService.receiptLock) {
            for (int i = 0; i < sessionMap.size(); i++) {
                String chatRoomUri = (String) sessionMap.keyAt(i);
                Map receiptMap = (Map) sessionMap.valueAt(i);
                ReceiptCache.enqueueReceiveMap(ImMessage.getChatType(chatRoomUri), chatRoomUri, receiptMap);
            }
        }
        ReceiptMsgScheduler.startReceive();
    }

    /**
     * Handles receipts for messages this client sent: groups the converted messages by chat room,
     * drops the pending send entry for reqId, then posts one refresh per room.
     */
    @Override
    public void onSendMsgReceiptNotify(String reqId, ArrayList<Msg> msgList) {
        UcsLogger.logInfo(TAG, "onSendMsgReceiptNotify start");
        if (msgList == null || msgList.isEmpty()) {
            return;
        }
        SimpleArrayMap sessionMap = new SimpleArrayMap<>();
        for (Msg msg : msgList) {
            String chatRoomUri = msg.chatRoomUri;
            // Messages without a chat room URI are skipped, since they could not be routed to any
            // chat view.
            if (TextUtils.isEmpty(chatRoomUri)) {
                continue;
            }
            List messageList = (List) sessionMap.get(chatRoomUri);
            if (messageList == null) {
                messageList = new ArrayList<>();
                sessionMap.put(chatRoomUri, messageList);
            }
            messageList.add(MessageHelper.toImMessage(msg, null));
        }
        // The pending send bean is removed before the events are posted, regardless of how many
        // rooms the batch covered.
        ReceiptCache.removeSendBean(reqId);
        for (int i = 0; i < sessionMap.size(); i++) {
            String chatRoomUri = (String) sessionMap.keyAt(i);
            EventBus.getDefault().post(
                new NotifyMsgDataChangeEvent(2, 1, chatRoomUri, (List) sessionMap.valueAt(i), false, "MOI_10"));
        }
        UcsLogger.logInfo(TAG, "onSendMsgReceiptNotify end.");
    }

    /**
     * Passes the code, request id and body straight into a QueryCardUrlEvent with no processing.
     */
    @Override
    public void onQueryCardUrlCallback(HttpRequestResult result) {
        EventBus.getDefault().post(new QueryCardUrlEvent(result.resultCode, result.reqId, result.body));
    }

    /**
     * Applies a batch of pushed messages grouped by chat room; result.type decides whether they
     * are delivered as an enter-chat-room event or through the normal arrival path.
     */
    @Override
    public void onMultiMsgArrivedNotify(MsgResult result) {
        if (result == null) {
            return;
        }

        HashMap<String, Msg> multiMsgs = result.multiMsgs;
        HashMap<String, ChatRoomMsgNotifyInfo> multiChatRoomMsgs = result.multiChatRoomMsgs;

        UcsLogger.logDebug(TAG, "onMultiMsgArrivedNotify multiMsgs:"
                + (null == multiMsgs ? "null" : multiMsgs.size())
                + " multiChatRoomMsgs:" + (null == multiChatRoomMsgs ? "null" : multiChatRoomMsgs.size()));
        // A null message map, or a null or empty chat-room map, ends the call; individual ids
        // missing from multiMsgs are simply skipped further down.
        if (multiMsgs == null || multiChatRoomMsgs == null || multiChatRoomMsgs.isEmpty()) {
            return;
        }
        Iterator<ChatRoomMsgNotifyInfo> it = null;
        boolean isCallbackByEvent = false;
        boolean isTrackBack = false;
        // Type 9 sets both flags, types 10 and 11 set only the event flag, and every other type
        // leaves both false, which sends the messages through dealBatchMessageArrived.
        if (result.type == 9) {
            isCallbackByEvent = true;
            isTrackBack = true;
        }
        if (result.type == 10
                || result.type == 11) {
            isCallbackByEvent = true;
        }
        it = multiChatRoomMsgs.values().iterator();
        while (it.hasNext()) {
            ChatRoomMsgNotifyInfo value = it.next();
            if (value == null || value.chatRoom == null) {
                continue;
            }
            // 缓存chatRoom
            MessageHelper.cacheSessionInfo(value.chatRoom);
            String sessionUri = value.chatRoom.chatRoomUri;
            // A changed pinned-message set refreshes ChatTopMsgCache from the session and posts a
            // TopMsgResultEvent with kind 3, the same kind onTopMsgChangedNotify posts.
            if (value.msgTopInfoHadChanged) {
                ChatTopMsgCache.updateChatTopMsgs(value.chatRoom);
                EventBus.getDefault().post(new TopMsgResultEvent(true, 0, sessionUri, "",
                        3));
            }
            List<Msg> msgList = new ArrayList<>();
            List<String> msgReadSyncList = value.msgReadSyncList;
            List<String> normalMsgList = value.normalMsgList;
            List<String> withDrawlMsgList = value.withDrawlMsgList;
            List<String> updateContentMsgList = value.updateContentMsgList;
            boolean needRefreshSessionList = false;
            // The four id lists are merged into msgList in a fixed order: read-sync, normal,
            // withdrawn, then content updates.
            if (msgReadSyncList != null) {
                Iterator msgReadSyncListIterator = msgReadSyncList.iterator();
                while (msgReadSyncListIterator.hasNext()) {
                    Msg msgItem = multiMsgs.get(msgReadSyncListIterator.next());
                    if (msgItem != null) {
                        // Any of the first three lists containing the session's msgId marks the
                        // session list for refresh. For example, with chatRoom.msgId "m3" and
                        // normalMsgList ["m2","m3"], both messages are added and the refresh flag
                        // is set.
                        if (!TextUtils.isEmpty(msgItem.msgId) && msgItem.msgId.equals(value.chatRoom.msgId)) {
                            needRefreshSessionList = true;
                        }
                        msgList.add(msgItem);
                    }
                }
            }

            if (normalMsgList != null) {
                Iterator normalMsgListIterator = normalMsgList.iterator();
                while (normalMsgListIterator.hasNext()) {
                    Msg msgItem = multiMsgs.get(normalMsgListIterator.next());
                    if (msgItem != null) {
                        if (!TextUtils.isEmpty(msgItem.msgId) && msgItem.msgId.equals(value.chatRoom.msgId)) {
                            needRefreshSessionList = true;
                        }
                        msgList.add(msgItem);
                    }
                }
            }

            if (withDrawlMsgList != null) {
                Iterator withDrawlMsgListIterator = withDrawlMsgList.iterator();
                while (withDrawlMsgListIterator.hasNext()) {
                    Msg msgItem = multiMsgs.get(withDrawlMsgListIterator.next());
                    if (msgItem != null) {
                        if (!TextUtils.isEmpty(msgItem.msgId) && msgItem.msgId.equals(value.chatRoom.msgId)) {
                            needRefreshSessionList = true;
                        }
                        msgList.add(msgItem);
                    }
                }
            }

            if (updateContentMsgList != null) {
                UcsLogger.logDebug(TAG, "onMultiMsgArrivedNotify updateContentMsgList:" + updateContentMsgList);
                Iterator updateContentMsgListIterator = updateContentMsgList.iterator();
                while (updateContentMsgListIterator.hasNext()) {
                    Msg msgItem = multiMsgs.get(updateContentMsgListIterator.next());
                    if (msgItem != null) {
                        // Content-update messages are flagged isUpdate on the shared Msg object in
                        // multiMsgs and never set the session refresh flag.
                        msgItem.isUpdate = true;
                        msgList.add(msgItem);
                    }
                }
            }
            UcsLogger.logDebug(TAG,
                    "onMultiMsgArrivedNotify sessionUri:" + sessionUri + ",isCallbackByEvent:" + isCallbackByEvent);
            // Messages for the robot chat URI are handed to AiMsgUtil together with both flags,
            // and never reach the ImMessage paths below.
            if (AiMsgUtil.getItRobotChatUri().equals(sessionUri)) {
                AiMsgUtil.dispatchMessages(result.reqId, sessionUri, msgList, isCallbackByEvent, isTrackBack);
            } else {
                if (isCallbackByEvent) {
                    // Event delivery posts the converted list with boundary and unread values of
                    // 0, then a chat-room-less NotifyMsgDataChangeEvent whose only payload is the
                    // session-refresh flag.
                    DidEnterChatRoomEvent event = new DidEnterChatRoomEvent(
                        sessionUri, 0, 0, MessageHelper.toImMessageList(msgList,
                            value.chatRoom.chatType, false), false, false);
                    if (isTrackBack) {
                        event.setIsTrackBack(true);
                    }
                    EventBus.getDefault().post(event);
                    NotifyMsgDataChangeEvent e = new NotifyMsgDataChangeEvent(
                        2, 8,
                            null, null, false, "MOI_12");
                    e.setUpdateSessionView(needRefreshSessionList);
                    EventBus.getDefault().post(e);
                } else {
                    // The non-event path passes the chat room's readSyncTime, unlike
                    // onMsgArrivedNotify, which passes an empty string.
                    MessageHelper.dealBatchMessageArrived(value.chatRoom, msgList, value.readSyncTime);
                }
                if (null != value.chatRoom
                        && (value.chatRoom.chatRoomAttribute & 8) == 0
                        && (value.chatRoom.chatRoomAttribute
                        & 2) == 0) {
                    int unreadMsgNum = value.chatRoom.unReadMsgNum;
                }
            }
        }
    }

    /**
     * Applies batched content edits per chat room, patching caches where possible and posting one
     * refresh per room for the rest.
     */
    @Override
    public void onMultiUpdateMsgContentNotify(MsgResult result) {
        if (result == null) {
            return;
        }
        HashMap<String, Msg> multiUpdateMsgs = result.multiUpdateMsgs;
        HashMap<String, ChatRoomMsgUpdateInfo> chatRoomMsgUpdateInfoHashMap = result.chatRoomMsgUpdateInfoHashMap;
        // Both maps are required; ids from successMsgList that are not in multiUpdateMsgs are
        // ignored.
        if (multiUpdateMsgs == null || chatRoomMsgUpdateInfoHashMap == null) {
            return;
        }

        Iterator<ChatRoomMsgUpdateInfo> it = chatRoomMsgUpdateInfoHashMap.values().iterator();
        while (it.hasNext()) {
            ChatRoomMsgUpdateInfo value = it.next();
            if (value == null || value.chatRoom == null) {
                continue;
            }
            int chatType = value.chatRoom.chatType;
            SessionSnapShot snapShot = MessageHelper.toSnapShot(value.chatRoom);
            List<ImMessage> messageList = new ArrayList<>();
            List<String> successMsgList = value.successMsgList;
            boolean isFreshSession = false;
            if (successMsgList != null) {
                for (String msgId : successMsgList) {
                    Msg msg = multiUpdateMsgs.get(msgId);
                    if (msg != null) {
                        ImMessage message = MessageHelper.toImMessage(msg, chatType);
                        // Messages that replaceMsgInCaches absorbs are left out of the event; a
                        // message only marks the session for refresh if it was not absorbed and
                        // matches the session's msgId.
                        if (!MsgArrivedNotifyTask.replaceMsgInCaches(value.chatRoom.chatRoomUri,
                                message, snapShot)) {
                            messageList.add(message);
                            if (!TextUtils.isEmpty(msg.msgId) && msg.msgId.equals(value.chatRoom.msgId)) {
                                isFreshSession = true;
                            }
                        }
                    }
                }
            }
            // A room whose messages were all absorbed by the caches gets no event at all.
            if (!messageList.isEmpty()) {
                NotifyMsgDataChangeEvent event = new NotifyMsgDataChangeEvent(
                    2,
                        8,
                        value.chatRoom.chatRoomUri,
                    messageList,
                    false, "MOI_13");
                event.setUpdateSessionView(isFreshSession);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Posts one DeleteMsgEvent per chat room with the ids the SDK reported as deleted, after
     * caching the updated session.
     */
    @Override
    public void onMultiDelMsgNotify(MsgResult result) {
        if (result == null) {
            return;
        }
        HashMap<String, ChatRoomMsgUpdateInfo> chatRoomMsgUpdateInfoHashMap = result.chatRoomMsgUpdateInfoHashMap;
        if (chatRoomMsgUpdateInfoHashMap == null) {
            return;
        }
        for (ChatRoomMsgUpdateInfo value : chatRoomMsgUpdateInfoHashMap.values()) {
            // An empty but non-null id list is still posted; only a null list, session or entry
            // skips the room.
            if (value != null && value.chatRoom != null && value.successMsgList != null) {
                MessageHelper.cacheSessionInfo(value.chatRoom);
                EventBus.getDefault().post(new DeleteMsgEvent(value.chatRoom.chatRoomUri, value.successMsgList));
            }
        }
    }

    /**
     * Finishes an attachment download: business-trip conversion, share hand-off, sub-message
     * routing, snap-chat timer, public-account paths, then audio, image or generic refresh.
     */
    @Override
    public void onDownloadAttachCallback(final MsgResult result) {
        if (result == null || result.msg == null) {
            return;
        }
        Integer chatType = (null == result.sessionInfo) ? null : result.sessionInfo.chatType;
        // msgType 34 results become a BusinessTripMsgArrivedEvent, the same conversion
        // onMsgArrivedNotify uses, and stop here.
        if (result.msg.msgType == 34) {
            BusinessTripMsg businessTripMsg = AiMsgUtil.toBusinessTripMsg(result.msg);
            EventBus.getDefault().post(new BusinessTripMsgArrivedEvent(result.msg.chatRoomUri, businessTripMsg));
            return;
        }
        final ImMessage imMessage = MessageHelper.toImMessage(result.msg, chatType);
        if (null == imMessage) {
            return;
        }
        final SessionSnapShot sessionSnapShot = MessageHelper.toSnapShot(result.sessionInfo);
        // For sdkMsgType 20 with a non-empty subContent, that subContent is passed as a
        // one-element list to AppServices.shareMessage before any refresh.
        if (imMessage.sdkMsgType == 20
                && !TextUtils.isEmpty(imMessage.subContent)) {
            ArrayList<String> shareList = new ArrayList<>();
            shareList.add(imMessage.subContent);
            AppServices.shareMessage(shareList);
        }

        final String chatRoomUri = result.msg.chatRoomUri;
        // One empty list is created here and handed to whichever branch runs; only that branch
        // adds the message to it.
        final List<ImMessage> list = new ArrayList<>();
        // Here both conditions must hold, stricter than the other callbacks, and there is no else,
        // so the parent message still goes through the steps below.
        if (imMessage.messageType == 34
                && !TextUtils.isEmpty(result.subMsgId)) {
            // 合并消息子消息有附件下载回调
            dealDownloadSubMsgAttachCallback2(chatRoomUri, result.subMsgId, imMessage, result.type, result.success,
                    result.resultCode);
        }
        if (imMessage.isSnapChatMsg()) {
            // 这里修正快拍消息的timer
            if (imMessage.fileState == 6) {
                ToastUtil.postShortToastRes(R.string.msg_expired);
            } else {
                imMessage.snapChatCalculatedTime = 0;
                ImUtil.cacheMessage(imMessage);
                SnapChatScheduler.startTask();
            }
        }
        // Public-account image and audio messages get a local path derived from the server path,
        // persisted before any refresh so the event carries the path.
        if (imMessage.isPubAccImgMsg() || imMessage.isPubAccAudioMsg()) {
            imMessage.filePath = FileUtil.getLocalFilePath(imMessage.serverFilePath);
            MessageHelper.updateFilePath(imMessage);
        }
        // messageType 2 or 28 takes the audio path and image messages the image path, both on the
        // single executor because they decrypt files; everything else is refreshed on the calling
        // thread.
        if (imMessage.messageType == 2
                || imMessage.messageType == 28) {
            ExecutorUtil.executeSingle(new Runnable() {
                @Override
                public void run() {
                    dealDownloadAudioCallback(result, imMessage, chatRoomUri, sessionSnapShot, list);
                }
            });
        } else {
            if (imMessage.isImgMsg()) {
                ExecutorUtil.executeSingle(new Runnable() {
                    @Override
                    public void run() {
                        dealDownloadImageCallback(imMessage, chatRoomUri, sessionSnapShot, list);
                    }
                });
            } else {
                UcsLogger.logDebug(TAG, "[onDownloadAttachCallback] sessionSnapShot" + sessionSnapShot);
                if (!MsgArrivedNotifyTask.replaceMsgInCaches(chatRoomUri, imMessage, sessionSnapShot)) {
                    list.add(imMessage);
                    // The event type follows sdkMsgType: 6 or 7 give 30, 15 or 11 give 46, 30
                    // gives 142, and any other value keeps 14. For example sdkMsgType 11 posts
                    // type 46.
                    int eventType = 14;
                    if (imMessage.sdkMsgType == 6
                    || imMessage.sdkMsgType == 7) {
                        eventType = 30;
                    } else if (imMessage.sdkMsgType == 15
                    || imMessage.sdkMsgType == 11) {
                        eventType = 46;
                    } else if (imMessage.sdkMsgType == 30) {
                        eventType = 142;
                    }
                    NotifyMsgDataChangeEvent e = new NotifyMsgDataChangeEvent(
                            4, eventType, chatRoomUri, list, false, "MOI_3");
                    // The session row is refreshed only when a snapshot exists and its msgId is
                    // this message's id.
                    if (imMessage.messageId != null && sessionSnapShot != null
                            && imMessage.messageId.equals(sessionSnapShot.msgId)) {
                        e.setUpdateSessionView(true);
                    }
                    EventBus.getDefault().post(e);
                }
            }
        }
    }

    /**
     * 音频下载处理方法
     */
    private void dealDownloadAudioCallback(MsgResult result, ImMessage imMessage, String chatRoomUri,
                                           SessionSnapShot sessionSnapShot, List<ImMessage> list) {
        // Runs on the single executor. With a file path, it decrypts and renames the file, reads
        // its duration, and stores the duration as the message content both in memory and through
        // the SDK before refreshing.
        if (!TextUtils.isEmpty(imMessage.filePath)) {
            String localPath = FileEncryptUtil.decryptAndRename(imMessage.filePath);
            if (!TextUtils.isEmpty(localPath)) {
                String timeLength = ImUtil.getAudioDurationString(localPath);
                if (!TextUtils.isEmpty(timeLength)) {
                    // Every double-quote character is removed from the duration text, so 5"
                    // becomes 5 before it is stored.
                    timeLength = timeLength.replace("\"", "");
                    imMessage.content = timeLength;
                    // 保存到数据库中
                    try {
                        UcsLogger.logDebug(TAG, "dealDownloadAudioCallback updateMsgContent content:" + timeLength);
                        ArrayList<UpdateMsgInfo> updateMsgInfoList = new ArrayList<>();
                        UpdateMsgInfo updateMsgInfo = new UpdateMsgInfo();
                        updateMsgInfo.msgId = imMessage.messageId;
                        updateMsgInfo.contentForShow = timeLength;
                        updateMsgInfoList.add(updateMsgInfo);
                        // Each update uses a fresh unique request id. An SdkException is only
                        // printed, so the in-memory content and the refresh below still go ahead.
                        MsgManager.getInstance().updateMultiMsgContentForShow(StringUtils.getUniqueStrId(),
                                updateMsgInfoList);
                    } catch (SdkException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The audio path always reports event type 14, without the sdkMsgType mapping used by the
        // generic branch.
        if (!MsgArrivedNotifyTask.replaceMsgInCaches(chatRoomUri, imMessage, sessionSnapShot)) {
            list.add(imMessage);
            EventBus.getDefault().post(
                new NotifyMsgDataChangeEvent(4,
                    14,
                    chatRoomUri,
                    list,
                    false, "MOI_4"));
        }
        // 如果是音频播放的异常的话，那么发送监控信息
        if (AudioPlayErrorEvent.getRePairMsg(imMessage.messageId) != null) {
            AudioPlayErrorEvent.removeRepairMsgMap(imMessage.messageId);
            if (result.resultCode == 200) {
                MonitorManager.getInstance().audioPlayEnd(imMessage.messageId, 1, "");
            } else {
                MonitorManager.getInstance().audioPlayEnd(imMessage.messageId,
                    -2, String.valueOf(result.resultCode));
            }
        }
    }

    /**
     * 下载图片结果处理方法
     */
    private void dealDownloadImageCallback(ImMessage imMessage, String chatRoomUri,
                                           SessionSnapShot sessionSnapShot, List<ImMessage> list) {
        // Runs on the single executor and decrypts at most one image: the small path when present,
        // otherwise the big path.
        UcsLogger.logDebug(TAG, "dealDownloadImageCallback messageId:" + imMessage.messageId);
        // 只有图片，需要自己来解密
        if (!TextUtils.isEmpty(imMessage.imgSmallPath)) {
            imMessage.setImgSmallDecryptUrl(FileEncryptUtil.decryptFile(imMessage.imgSmallPath, false));
        } else if (!TextUtils.isEmpty(imMessage.imgBigPath)) {
            imMessage.setImgBigDecryptUrl(FileEncryptUtil.decryptFile(imMessage.imgBigPath, false));
        }
        // When display dimensions are newly computed, the content string holding them is saved by
        // message id before the refresh.
        if (imMessage.initImageShowWidthAndHeight()) {
            ImUtil.updateImageContent(imMessage.messageId, imMessage.content);
        }
        if (!MsgArrivedNotifyTask.replaceMsgInCaches(chatRoomUri, imMessage, sessionSnapShot)) {
            list.add(imMessage);
            int eventType = 14;
            // Only sdkMsgType 6 or 7 change the event type to 30; every other image message posts
            // 14.
            if (imMessage.sdkMsgType == 6 || imMessage.sdkMsgType == 7) {
                eventType = 30;
            }
            EventBus.getDefault().post(
                new NotifyMsgDataChangeEvent(4,
                    eventType,
                    chatRoomUri,
                    list,
                    false, "MOI_5"));
        }
    }

    /**
     * 处理合并消息子消息附件下载回调
     * @param sessionUri  父消息的会话
     * @param subMsgId 子消息的消息ID
     * @param parentMessage 父消息
     */
    private void dealDownloadSubMsgAttachCallback2(final String sessionUri, final String subMsgId,
                                                   final ImMessage parentMessage, final int type,
                                                   final boolean success, final int errorCode) {
        // A null parent or empty subMsgId returns before anything is queued, which is why the
        // callers can route here on messageType alone.
        if (parentMessage == null || TextUtils.isEmpty(subMsgId)) {
            return;
        }
        // Runs on the combine-message executor because enterCombineMsgDetail is a blocking SDK
        // call that rebuilds the parent's whole sub-message list.
        ExecutorUtil.executeCombineMsg(new Runnable() {
            @Override
            public void run() {
                String parentMsgId = parentMessage.messageId;
                // The request copies every per-sub-message map from the parent, with an empty
                // boundary id and a max count of 0, so the SDK has the parent's current attachment
                // paths, states and sizes to build the list from.
                EnterCombineMsgDetailPara para = new EnterCombineMsgDetailPara();
                para.subContent = parentMessage.subContent;
                para.boundaryMsgID = "";
                para.maxMessageNum = 0;
                para.multiAttachLocalPathOfSubMsg = parentMessage.multiAttachLocalPathOfSubMsg;
                para.multiAttachTransStatusOfSubMsg = parentMessage.multiAttachTransStatusOfSubMsg;
                para.multiThumbnailImageLocalPathOfSubMsg = parentMessage.multiThumbnailImageLocalPathOfSubMsg;
                para.chatUri =  parentMessage.chatRoomUri;
                para.multiServerAttachPathOfSubMsg = parentMessage.multiServerAttachPathOfSubMsg;
                para.multiContentForShowOfSubMsg = parentMessage.multiContentForShowOfSubMsg;
                para.multiLargeImageServerPathOfSubMsg = parentMessage.multiLargeImageServerPathOfSubMsg;
                para.multiOriginImageServerPathOfSubMsg = parentMessage.multiOriginImageServerPathOfSubMsg;
                para.multiOriginAttachLocalPathOfSubMsg = parentMessage.multiOriginAttachLocalPathOfSubMsg;
                para.multiLargeImageDownloadSizeOfSubMsg = parentMessage.multiLargeImageDownloadSizeOfSubMsg;
                para.multiOriginImageDownloadSizeOfSubMsg = parentMessage.multiOriginImageDownloadSizeOfSubMsg;
                // 去拉对应的消息列表
                CombineMsg data = MsgManager.getInstance().enterCombineMsgDetail(para);
                if (data != null && data.messageList != null) {
                    // 遍历子消息列表
                    List<ImMessage> subMessages = MessageHelper.toImMessageListSimple(parentMsgId,
                        data.messageList, 1);
                    Iterator<ImMessage> iterator = subMessages.iterator();
                    while (iterator.hasNext()) {
                        ImMessage subMessage = iterator.next();
                        if (subMessage.messageId.equals(subMsgId)) {
                            UcsLogger.logInfo(TAG, "dealDownloadSubMsgAttachCallback() parentMsgId="
                                    + parentMsgId + ",subMsgId=" + subMsgId + ",type=" + type);
                            switch (type) {
                                case 3:
                                case 4:
                                    // Types 3 and 4 update the sub-message's attachment state
                                    // under the parent id; type 4 also caches big-image info, but
                                    // only when the user is currently in this same chat.
                                    MessageHelper.updateSubMsgAttachState(subMessage, parentMsgId);
                                    String curSessionUrl = MessageHelper.getCurrentChatUri();
                                    if (!TextUtils.isEmpty(curSessionUrl)
                                            && curSessionUrl.equals(sessionUri)
                                            && type == 4) {
                                        // 当前会话中，缓存子消息大图信息
                                        CombineSubMsgBigImageCache.BigImgInfo bigImgInfo =
                                                new CombineSubMsgBigImageCache.BigImgInfo(
                                                        parentMsgId, subMsgId, subMessage.imgBigPath,
                                                        subMessage.getImgBigDecryptUrl());
                                        CombineSubMsgBigImageCache.addBigImg(bigImgInfo);
                                    }
                                    // Both types then post a NotifyCombineSubMsgChangeEvent
                                    // carrying parent, sub-message and type, whether or not the
                                    // image was cached.
                                    EventBus.getDefault().post(new NotifyCombineSubMsgChangeEvent(sessionUri,
                                            parentMessage, subMessage, type));
                                    break;
                                // Types map to the same stages as the top-level callbacks: 13
                                // gives 1, 12 gives 2, 14 gives 3. Types 12 and 14 decrypt the
                                // original file first, whatever the success flag says.
                                case 12:
                                    // 相应原图下载状态
                                    // 解密下文件
                                    subMessage.setImgOriginalDecryptUrl(FileEncryptUtil.decryptFile(
                                            subMessage.originalFilePath, false));
                                    OriginalFilePercentResultEvent event2 = new OriginalFilePercentResultEvent(
                                            sessionUri, parentMessage, 2, errorCode);
                                    event2.setSubMsg(subMessage);
                                    event2.setSuccess(success);
                                    EventBus.getDefault().post(event2);
                                    break;
                                case 14:
                                    subMessage.setImgOriginalDecryptUrl(FileEncryptUtil
                                            .decryptFile(subMessage.originalFilePath, false));
                                    OriginalFilePercentResultEvent event1 = new OriginalFilePercentResultEvent(
                                            sessionUri, parentMessage, 3, errorCode);
                                    event1.setSubMsg(subMessage);
                                    event1.setSuccess(success);
                                    EventBus.getDefault().post(event1);
                                    break;
                                // Type 13 is a progress report, so nothing is decrypted; the
                                // parent goes in the event with the sub-message attached.
                                case 13:
                                    OriginalFilePercentResultEvent event = new OriginalFilePercentResultEvent(
                                            sessionUri, parentMessage, 1, errorCode);
                                    event.setSubMsg(subMessage);
                                    event.setSuccess(success);
                                    EventBus.getDefault().post(event);
                                    break;
                                // Any other type is ignored, but the search loop still stops
                                // because the outer break follows the switch.
                                default:
                                    break;
                            }
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * Builds one converged search result per matching session and hands the list to the registered
     * MessageSearchObserver.
     */
    @Override
    public void onQueryTxtMsgsCallback(String reqId, String searchKey, int sessionNum,
                                       int totalNum, List<QuerySession> querySessionList) {
        List<ConvergedMsg> convergedMsgList = new ArrayList<>();
        UcsLogger.logDebug(TAG, "onQueryTxtMsgsCallback chatRoomUri:" + searchKey + " reqId:" + reqId);
        // A null session list yields an empty result list, which is still delivered; null entries
        // are skipped.
        if (querySessionList != null) {
            for (QuerySession querySession : querySessionList) {
                if (querySession == null) {
                    continue;
                }
                int chatType = ImMessage.getChatType(querySession.chatRoomUri);
                // 组装会话式搜索消息结果
                ConvergedMsg convergedMsg = new ConvergedMsg();
                convergedMsg.setChatUri(querySession.chatRoomUri);
                convergedMsg.setChatType(chatType);
                convergedMsg.setLastMsgContent(querySession.lastMsgContent);
                convergedMsg.setLastMsgId(querySession.lastMsgID);
                convergedMsg.setLastMsgRowId(querySession.rowId);
                convergedMsg.setQueryHitNum(querySession.queryMsgNum);
                // Chat type 0 names the session from its SIP URI through SipDeviceUtil; every
                // other type uses the group display name.
                if (chatType == 0) {
                    String displayName = SipDeviceUtil.resolveDisplayName("", querySession.chatRoomUri);
                    convergedMsg.setChatSessionName(displayName);

                } else {
                    convergedMsg.setChatSessionName(GroupNameUtil.getDisplayName(querySession.chatRoomUri));
                }
                convergedMsgList.add(convergedMsg);

            }
        }
        // Results are delivered only when an observer is registered with ObserverRegistry at that
        // moment; otherwise they are dropped.
        MessageSearchObserver messageSearchObserver = ObserverRegistry.getInstance().getMessageSearchObserver();
        if (messageSearchObserver != null) {
            messageSearchObserver.onSearchConvergedMsg(reqId, convergedMsgList);
        }
    }

    /**
     * Produces two views of the same hits: DetailMsg entries for the search observer, and
     * SessionSnapShot entries posted on EventBus for the session-list search results.
     */
    @Override
    public void onQueryTxtMsgsAtChatRoomCallback(String reqId, String chatRoomUri, int msgNum, List<Msg> msgList) {
        List<DetailMsg> detailMsgList = new ArrayList<DetailMsg>();
        List<SessionSnapShot> sessionSnapShotList = new ArrayList<SessionSnapShot>();
        // The display name is resolved once for the chat room URI and reused for every snapshot's
        // searchDisplayName.
        String displayName = SipDeviceUtil.resolveDisplayName("", chatRoomUri);
        UcsLogger.logDebug(TAG, "onQueryTxtMsgsAtChatRoomCallback chatRoomUri:" + chatRoomUri + " reqId:" + reqId);
        int chatType = ImMessage.getChatType(chatRoomUri);
        if (msgList != null) {
            for (Msg msg : msgList) {
                if (msg == null) {
                    continue;
                }
                // 组装展开式消息搜索数据
                DetailMsg detailMsg = new DetailMsg();
                detailMsg.setChatUri(chatRoomUri);
                detailMsg.setChatType(chatType);
                detailMsg.setMsgContent(msg.content);
                detailMsg.setMsgId(msg.msgId);
                detailMsg.setMsgRowId(msg.rowId);
                detailMsg.setMsgTime(msg.time);
                detailMsg.setSendId(SipDeviceUtil.getUserFromSipUri(msg.sendUri));
                detailMsg.setSendUri(msg.sendUri);
                detailMsg.setSendName(SipDeviceUtil.resolveDisplayName("", msg.sendUri));
                detailMsgList.add(detailMsg);

                // 组装会话快照数据,用于会话列表数据的刷新
                SessionSnapShot sessionSnapShot = new SessionSnapShot();
                ImMessage message = MessageHelper.toImMessage(msg, chatType);
                if (message != null) {
                    sessionSnapShot.content = message.content;
                    sessionSnapShot.firstMsgId = message.mid;
                    sessionSnapShot.firstMessage = message;
                    sessionSnapShot.messageType = message.messageType;
                    sessionSnapShot.setTime(message.getMsgTime());
                }
                sessionSnapShot.sessionUri = chatRoomUri;
                sessionSnapShot.searchRecordCount = 1;
                sessionSnapShot.sessionType = chatType;
                sessionSnapShot.searchDisplayName = displayName;
                sessionSnapShot.senderUri = msg.sendUri;
                sessionSnapShot.type = msg.msgDirection;
                sessionSnapShotList.add(sessionSnapShot);
            }

        }

        // sdk 回调,通知刷新会话列表 搜索结果
        EventBus.getDefault().post(new QueryTxtMsgsFinishedEvent(reqId, chatRoomUri, sessionSnapShotList));
        // sdk回调 通知刷新消息展开式列表
        MessageSearchObserver messageSearchObserver = ObserverRegistry.getInstance().getMessageSearchObserver();
        if (messageSearchObserver != null) {
            messageSearchObserver.onSearchDetailMsg(reqId, detailMsgList);
        }
    }

    @Override
    public void onQueryMsgsAtMeCallback(String reqId, String searchTime, int sessionNum, int totalNum,
                                        List<QuerySession> querySessionList) {

    }

    /**
     * Converts the at-me hits for one chat room using the type derived from its URI; reqId and
     * msgNum are not forwarded on the event.
     */
    @Override
    public void onQueryMsgsAtMeAtChatRoomCallback(String reqId, String chatRoomUri, int msgNum, List<Msg> msgList) {
        int chatType = ImMessage.getChatType(chatRoomUri);
        final List<ImMessage> imMessageList = MessageHelper.toImMessageList(msgList, chatType, false);
        EventBus.getDefault().post(new QueryAtMeMsgsFinishedEvent(chatRoomUri, imMessageList));
    }

    @Override
    public void onQueryMsgsByDateAtChatRoomCallback(String reqId, String searchTime, int msgNum, List<Msg> msgList) {

    }

    /**
     * Same conversion as the at-me query, posted as a LoadImgMsgsFinishedEvent for the chat room's
     * image list.
     */
    @Override
    public void onQueryMsgsByImgAtChatRoomCallback(String reqId, String chatRoomUri, int msgNum, List<Msg> msgList) {
        int chatType = ImMessage.getChatType(chatRoomUri);
        final List<ImMessage> imMessageList = MessageHelper.toImMessageList(msgList, chatType, false);
        EventBus.getDefault().post(new LoadImgMsgsFinishedEvent(chatRoomUri, imMessageList));
    }

    /**
     * Same conversion, posted as a LoadFileMsgsFinishedEvent for the chat room's file list.
     */
    @Override
    public void onQueryMsgsByFileAtChatRoomCallback(String reqId, String chatRoomUri, int msgNum, List<Msg> msgList) {
        int chatType = ImMessage.getChatType(chatRoomUri);
        final List<ImMessage> imMessageList = MessageHelper.toImMessageList(msgList, chatType, false);
        EventBus.getDefault().post(new LoadFileMsgsFinishedEvent(chatRoomUri, imMessageList));
    }

    /**
     * Same conversion, posted as a QueryGroupMemberMsgsFinishedEvent for messages filtered by
     * group member.
     */
    @Override
    public void onQueryMsgsByGroupMemberAtChatRoomCallback(String reqId, String chatRoomUri,
                                                           int msgNum, List<Msg> msgList) {
        int chatType = ImMessage.getChatType(chatRoomUri);
        final List<ImMessage> imMessageList = MessageHelper.toImMessageList(msgList, chatType, false);
        EventBus.getDefault().post(new QueryGroupMemberMsgsFinishedEvent(chatRoomUri, imMessageList));
    }

    /**
     * Loads startup chat settings into PsDataCache, then rebuilds the session list on the single
     * executor.
     */
    @Override
    public void onChatCacheNotify(final ChatLoadCacheNotifyResult result) {
        // The mute, star and pinned lists are appended to their caches without clearing them
        // first, so repeated notifications add to what is already held.
        if (result.muteList != null && !result.muteList.isEmpty()) {
            // 免打扰名单
            UcsLogger.logInfo(TAG, "onRosterLoadCacheNotify  muteList:" + result.muteList);
            PsDataCache.specialUris.addAll(result.muteList);
        }

        if (result.starList != null && !result.starList.isEmpty()) {
            UcsLogger.logInfo(TAG, "onRosterLoadCacheNotify  starList:" + result.starList);
            PsDataCache.blackList.addAll(result.starList);
        }
        if (result.setTopHashMap != null && !result.setTopHashMap.isEmpty()) {
            UcsLogger.logInfo(TAG, "onRosterLoadCacheNotify  setTopHashMap:" + result.setTopHashMap);
            PsDataCache.whiteList.addAll(result.setTopHashMap.keySet());
            // uriToNumber is cleared and refilled, but only when the new map is non-empty; an
            // empty map leaves the old entries in place.
            PsDataCache.uriToNumber.clear();
            PsDataCache.uriToNumber.putAll(result.setTopHashMap);
        }
        if (result.autoTransHashMap != null && !result.autoTransHashMap.isEmpty()) {
            UcsLogger.logInfo(TAG, "onRosterLoadCacheNotify  autoTransHashMap:" + result.autoTransHashMap);
            // The auto-translate cache is likewise replaced only when the new map has entries;
            // each value is parsed through JNI, values that parse to null are skipped, and the map
            // key becomes the session's chat URI.
            PsDataCache.autoTransSessions.clear();
            Iterator<Map.Entry<String, String>> it = result.autoTransHashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> map = it.next();
                String uri = map.getKey();
                String value = map.getValue();
                UcsLogger.logDebug(TAG, "onTranslateSetCallback key:" + uri + " value:" + value);
                AutoTransSession session = JniNative.jniParseAutoTransSession(value);
                if (session == null) {
                    continue;
                }
                session.chatUri = uri;
                PsDataCache.autoTransSessions.add(session);

            }
        }

        // translationMap is cleared unconditionally, so an empty or missing audioToTextMap leaves
        // it empty, unlike the caches above.
        PsDataCache.translationMap.clear();
        if (result.audioToTextMap != null && !result.audioToTextMap.isEmpty()) {
            PsDataCache.translationMap.putAll(result.audioToTextMap);
        }

        // 会话列表
        if (!(result.sessionList == null || result.sessionList.isEmpty())) {
            ExecutorUtil.executeSingle(() -> changeSessionListAndNotify(result));
        }
    }

    /**
     * Passes an empty request id and true as the last flag, whereas the session-list callbacks
     * below pass their request id and false.
     */
    private static void changeSessionListAndNotify(ChatLoadCacheNotifyResult result) {
        UcsLogger.logDebug(TAG, "onRosterLoadCacheNotify changeSessionListAndNotify start");
        MessageHelper.changeSessionListAndNotify("",
                (List<SessionInfo>) result.sessionList,
                true);
    }

    @Override
    public void onChatRoomUpdateNotify(ChatLoadCacheNotifyResult result) {
        if (result == null) {
            return;
        }
        UcsLogger.logDebug(TAG, "onChatRoomUpdateNotify reqId:" +
                result.reqId + " upgradeSesssionList=" + result.upgradeSesssionList);
        // Caches the upgraded sessions first, so the SessionDataEvent built from getSnapShotList
        // already reflects them.
        if (result.upgradeSesssionList != null && !result.upgradeSesssionList.isEmpty()) {
            MessageHelper.cacheSessionInfos(result.upgradeSesssionList);
            EventBus.getDefault().post(
                    new SessionDataEvent(0, MessageHelper.getSnapShotList(), true, ""));
        }
    }

    @Override
    public void onPubAccMenuMsgCallback(MsgResult msgResult) {
        // Forwards the request id, success flag, code and message unchanged as a
        // PubAccMenuMsgResultEvent.
        UcsLogger.logDebug(TAG, "onPubAccMenuMsgCallback result=" + msgResult.toString());
        EventBus.getDefault().post(new PubAccMenuMsgResultEvent(msgResult.reqId, msgResult.success,
                msgResult.resultCode, msgResult.msg));
    }

    @Override
    public void onPubAccGetHistoryMsgCallback(GetMsgsResult data) {
        List<ImMessage> imMessageList = null;
        // The chat type comes from the session info when present and otherwise from the chat room
        // URI.
        int chatType = data.sessionInfo == null ? ImMessage.getChatType(data.chatRoomUri) : data.sessionInfo.chatType;
        // The list is converted once for the check and again for use. If the first conversion is
        // null, the event is still posted with a null list; otherwise the list is sorted into the
        // reverse of ImMessage's natural order.
        if (MessageHelper.toImMessageList(data.msgList, chatType, true) != null) {
            imMessageList = MessageHelper.toImMessageList(data.msgList, chatType, true);
            if (imMessageList == null) {
                return;
            }
            Collections.sort(imMessageList, Collections.<ImMessage>reverseOrder());
        }
        EventBus.getDefault().post(new PubAccHistoryMsgArrivedEvent(data.reqId,
                data.resultCode, data.chatRoomUri, imMessageList));
    }

    /**
     * The session-list refresh is posted first, whatever the error code or session, so the list
     * redraws even after a failed update.
     */
    @Override
    public void onUpdateChatRoomInfoResult(int errorCode, int opType, SessionInfo sessionInfo) {
        // 发事件通知刷新会话列表
        NotifyMsgDataChangeEvent e1 = new NotifyMsgDataChangeEvent(
            0, 0,
                "", null, false, "MOI_11");
        e1.setUpdateSessionView(true);
        EventBus.getDefault().post(e1);
        if (sessionInfo == null) {
            UcsLogger.logInfo(TAG, "sessionInfo == null");
            return;
        }
        // Only error code 0 caches the session and posts UpdateChatRoomInfoEvent; failures send
        // nothing beyond the refresh above.
        if (errorCode == 0) { // 更新成功
            MessageHelper.cacheSessionInfo(sessionInfo);
            EventBus.getDefault().post(
                new UpdateChatRoomInfoEvent(errorCode, opType, sessionInfo.chatRoomUri));
        }
    }

    @Override
    public void onDelAllMsgAtChatRoomCallback(SessionInfo sessionInfo) {
        // Only re-caches the emptied session; no event is posted from here.
        MessageHelper.cacheSessionInfo(sessionInfo);
    }

    @Override
    public void onDelChatRoomCallback(int resultCode, String chatRoomUri) {
        // A null URI is ignored. Otherwise the snapshot is removed and the notification cancelled
        // before the DeleteSessionEvent, whatever resultCode says.
        if (chatRoomUri == null) {
            return;
        }
        // 删除会话列表快照缓存
        MessageHelper.removeSnapShot(chatRoomUri);
        // 取消该会话的通知
        MainService.cancelNotification(chatRoomUri, 0);
        EventBus.getDefault().post(new DeleteSessionEvent(resultCode, chatRoomUri));
    }

    @Override
    public void onDidEnterChatRoomCallback(String sessionUri, int lastUnreadBulletinMsgRowId,
                                           int boundaryMsgRowId, int unReadMsgNum, List<Msg> msgList,
                                           SessionInfo sessionInfo) {
        // On entering a chat, robot-chat messages become an EnterItRobotChatRoomEvent with the
        // first-entry flag true and hasMore false; other chats get a DidEnterChatRoomEvent with
        // the unread count and the last unread bulletin row id.
        if (AiMsgUtil.getItRobotChatUri().equals(sessionUri)) {
            EventBus.getDefault().post(new EnterItRobotChatRoomEvent(
                    sessionUri,
                    true,
                    unReadMsgNum,
                    boundaryMsgRowId,
                    AiMsgUtil.toBaseMessages(msgList),
                    false));
            return;
        }
        // The chat type comes from the session info when given, otherwise from the URI.
        int chatType = (sessionInfo == null) ? ImMessage.getChatType(sessionUri) : sessionInfo.chatType;
        DidEnterChatRoomEvent event = new DidEnterChatRoomEvent(
            sessionUri, boundaryMsgRowId, unReadMsgNum,
                MessageHelper.toImMessageListWithUpdate(msgList, chatType, true, true),
                true, false);
        event.setLastUnreadBulletinMsgRowId(lastUnreadBulletinMsgRowId);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onGetMessageAtChatRoomCallback(String reqId, int resultCode, String sessionUri,
                                               int boundaryMsgRowId, List<Msg> msgList, boolean hasMore) {
        // The paging counterpart of onDidEnterChatRoomCallback: the unread count is always 0, the
        // first-entry flag is false, and hasMore plus the request id and result code go on the
        // event.
        if (AiMsgUtil.getItRobotChatUri().equals(sessionUri)) {
            EventBus.getDefault().post(new EnterItRobotChatRoomEvent(sessionUri,
                    false,
                    0,
                    boundaryMsgRowId,
                    AiMsgUtil.toBaseMessages(msgList), hasMore));
            return;
        }
        int chatType = ImMessage.getChatType(sessionUri);
        DidEnterChatRoomEvent event = new DidEnterChatRoomEvent(sessionUri, boundaryMsgRowId,
            0, MessageHelper.toImMessageListWithUpdate(msgList, chatType, true, true),
                false, hasMore);
        event.setReqId(reqId);
        event.setResultCode(resultCode);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onGetALLChatSessionInfo(String reqId, List<SessionInfo> listSessionInfo) {
        // Saves the full session list on the cached executor through changeSessionListAndNotify,
        // with this request id and a false flag.
        ExecutorUtil.executeCached(() -> saveChatSessionInfo(reqId, listSessionInfo));
    }

    private static void saveChatSessionInfo(String reqId, List<SessionInfo> listSessionInfo) {
        UcsLogger.logDebug(TAG, "onGetALLChatSessionInfo start");
        MessageHelper.changeSessionListAndNotify(reqId, listSessionInfo, false);
    }

    @Override
    public void updateChatSessionInfo(String reqId, ArrayList<SessionInfo> listSessionInfo) {
        // Identical to onGetALLChatSessionInfo except for the list type, so partial updates go
        // through the same save path.
        ExecutorUtil.executeCached(() -> saveUpdatedChatSessionInfo(reqId, listSessionInfo));
    }

    private static void saveUpdatedChatSessionInfo(String reqId, ArrayList<SessionInfo> listSessionInfo) {
        UcsLogger.logDebug(TAG, "updateChatSessionInfo byfcb start");
        MessageHelper.changeSessionListAndNotify(reqId, listSessionInfo, false);
    }

    @Override
    public void onGetALLChatSessionUnreadNum(int unReadNum) {
        // Updates the launcher badge first and then posts the same count for in-app listeners.
        BadgeUtil.updateBadgeCount(GlobalVarManager.getAppContext(), unReadNum);
        EventBus.getDefault().post(new UpdateUnreadMsgCountEvent(unReadNum));
    }

    @Override
    public void onBusinessMsgPushCallBack(String reqId, String chatRoomUri, List<Msg> msgList) {
        // Business pushes are converted to robot BaseMessages; a null or empty list posts nothing.
        if (null != msgList && !msgList.isEmpty()) {
            List<BaseMessage> baseMessages = AiMsgUtil.toBaseMessages(msgList);
            EventBus.getDefault().post(new EnterChatRoomBusinessMsgPush(chatRoomUri, reqId, baseMessages));
        }
    }

    @Override
    public void onSetMsgToTopResult(MsgOperateResult result) {
        if (result == null) {
            return;
        }
        // Without session info only a log line is written and no TopMsgResultEvent is posted, so
        // the requester gets no reply.
        if (result.sessionInfo == null) {
            UcsLogger.logDebug(TAG, "onSetMsgToTopResult success= " + result.success
                + ",result.sessionInfo is null.");
            return;
        }
        UcsLogger.logDebug(TAG, "onSetMsgToTopResult success= " + result.success
            + ",result.sessionInfo=" + result.sessionInfo.testTopMsg());
        // Only a successful pin refreshes the session and the pinned-message cache; the event with
        // kind 1 is posted on success and failure alike.
        if (result.success && result.sessionInfo != null) {
            MessageHelper.cacheSessionInfo(result.sessionInfo);
            ChatTopMsgCache.updateChatTopMsgs(result.sessionInfo);
        }
        EventBus.getDefault().post(new TopMsgResultEvent(
            result.success, result.resultCode, result.sessionInfo.chatRoomUri,
                result.reqId, 1));
    }

    @Override
    public void onRemoveMsgFromTopResult(MsgOperateResult result) {
        if (result == null) {
            return;
        }
        // As with pinning, a null session gives no event; otherwise the caches update on success
        // and kind 2 is posted either way.
        if (result.sessionInfo == null) {
            return;
        }
        UcsLogger.logDebug(TAG, "onRemoveMsgFromTopResult result.sessionInfo=" + result.sessionInfo.testTopMsg());
        if (result.success && result.sessionInfo != null) {
            MessageHelper.cacheSessionInfo(result.sessionInfo);
            ChatTopMsgCache.updateChatTopMsgs(result.sessionInfo);
        }
        EventBus.getDefault().post(
            new TopMsgResultEvent(result.success, result.resultCode, result.sessionInfo.chatRoomUri,
                result.reqId, 2));
    }

    @Override
    public void onTopMsgChangedNotify(MsgOperateResult result) {
        // All sessions are cached in one call first; then each session's pinned-message cache is
        // refreshed and a kind 3 event is posted, one per session.
        if (result.sessionInfoList == null || result.sessionInfoList.isEmpty()) {
            return;
        }
        MessageHelper.cacheSessionInfos(result.sessionInfoList);
        Iterator it = result.sessionInfoList.iterator();
        while (it.hasNext()) {
            SessionInfo sessionInfo = (SessionInfo) it.next();
            ChatTopMsgCache.updateChatTopMsgs(sessionInfo);
            EventBus.getDefault().post(new TopMsgResultEvent(
                    result.success, result.resultCode, sessionInfo.chatRoomUri,
                    result.reqId, 3));
        }
    }

    @Override
    public void onAddFavoritesResultNotify(MsgOperateResult result) {
        UcsLogger.logDebug(TAG, "onAddFavoritesResultNotify result=" + result);
        // 收藏成功和失败或者重复收藏都取消进度框
        ProgressDialogUtil.dismissProgress();
        Context context = GlobalVarManager.getAppContext();
        if (result.success) {
            ToastUtil.showIconToastAsync(
                    R.drawable.icon_favorite_success, context.getResources().getString(R.string.str_collect_success));
        } else {
            // Code 2001 selects the text-too-long message, and any other failure the generic one;
            // both format strings are given resultCode as their argument.
            if (result.resultCode == 2001) {
                ToastUtil.showToastAsync(String.format(
                    context.getResources().getString(R.string.str_favorite_text_too_long), result.resultCode));
            } else {
                ToastUtil.showToastAsync(String.format(
                    context.getResources().getString(R.string.str_collect_failed), result.resultCode));
            }
        }
    }

    @Override
    public void onGetCollectMsgInfoCallback(boolean success, int fileSpace, int loginCodeFlag) {
    }

    @Override
    public void onEnterFavoriteMsgResult(boolean success, long reqId, String errorInfor,
                                         MergeFavoriteMsg mergeFavoriteMsg) {
        // Forwards the merged favorite message, error text and success flag unchanged as an
        // EnterFavoriteMsgResultEvent.
        UcsLogger.logInfo(TAG, "onEnterFavoriteMsgResult reqId=" + errorInfor + ",success=" + success
                + ",favoriteMsg=" + mergeFavoriteMsg);
        EventBus.getDefault().post(new EnterFavoriteMsgResultEvent(mergeFavoriteMsg, errorInfor, success));
    }

    @Override
    public void onMultiUpdateMsgReadStatusNotify(MsgResult result) {
    }

    @Override
    public void onFileTransMattersNotify(FileTransResult result) {
        UcsLogger.logDebug(TAG, "onFileTransMattersNotify result=" + result);
        if (result == null) {
            return;
        } else if (result.notifyType == 5) {
            FileTransResultEvent event = new FileTransResultEvent();
            event.result = result;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onMsgBoxMattersNotify(MsgBoxMattersNotifyPara para) {
        UcsLogger.logDebug(TAG, "onMsgBoxMattersNotify result=" + para);
        // The SDK parameter object itself is posted on EventBus, so subscribers receive
        // MsgBoxMattersNotifyPara directly.
        if (para != null) {
            EventBus.getDefault().post(para);
        }
    }

    /**
     * SDK 回调消息盒子通知，将通知缓存到ChatBoxStore
     */
    @Override
    public void onChatBoxCacheNotify(HashMap<String, MsgBox> msgBoxHashMap) {
        List<String> sessionIds = new ArrayList<>();
        // Nothing changes when message boxes are not supported. An empty or null map clears the
        // current box and stores an empty session id list.
        if (MessageHelper.getUserMsgBoxSupport()) {
            if (msgBoxHashMap == null || msgBoxHashMap.isEmpty()) {
                // “当前消息盒子”设置为空
                ChatBoxHolder.setCurrentMsgBox(null);
            } else {
                // Every box sets the request id and current box in turn, so the last one in
                // HashMap iteration order remains current, while sessionIds gathers chat ids from
                // all boxes. For example boxes A {s1} and B {s2,s3} give s1, s2 and s3.
                for (String reqId : msgBoxHashMap.keySet()) {
                    MessageHelper.setReqId(reqId);
                    // “当前消息盒子” 设置为SDK返回的 盒子id对应 盒子
                    ChatBoxHolder.setCurrentMsgBox(msgBoxHashMap.get(reqId));
                    // 将此盒子里所有会话id 添加到 sessionIds列表
                    sessionIds.addAll(msgBoxHashMap.get(reqId).chatList.keySet());
                }
            }
            // sessionIds全局变量
            MessageHelper.setSessionIds(sessionIds);
        }
    }

    @Override
    public void onApplicationMsgArrivedNotify(String reqId, Msg msg) {
        // Only msgType 36 messages are handled; any other application message is ignored.
        if (msg != null && msg.msgType == 36) {
            UcsLogger.logDebug(TAG, "onApplicationMsgArrivedNotify reqId=" + reqId + ",MsgItem="
                    + toMsgItem(msg));
            // 发送本地广播，通知更新待办数
            Intent intent = new Intent("zte.broadcast.action.msg_application_notify");
            // The update flag 1 travels as an extra on a local broadcast, so only receivers inside
            // this app process get it.
            intent.putExtra("zte.msg.type.update_todo_count", 1);
            LocalBroadcastManager.getInstance(GlobalVarManager.getApplication()).sendBroadcast(intent);

            // 记录待办消息的trace日志
            String traceContent = "msgid=" + msg.msgId + ";"
                    + "msgType=" + msg.content + ";"
                    + "msgTime=" + TimeUtil
                    .getGmtStr(Long.parseLong(msg.time)) + ";"
                    + "msgBody=" + msg.subContent + ";";
            MonitorManager.getInstance().traceUiCustomContent(62, traceContent);
        }
    }

    /**
     * Builds the MsgItem used for the log line above, with the same field mapping as the trace:
     * content becomes the subtype and subContent becomes the item's content.
     */
    private MsgItem toMsgItem(Msg msg) {
        MsgItem msgItemWeHub = new MsgItem();
        msgItemWeHub.setMsgType(msg.msgType);
        msgItemWeHub.setMsgSubType(msg.content);
        msgItemWeHub.setMsgContent(msg.subContent);
        msgItemWeHub.setSendUri(msg.sendUri);
        msgItemWeHub.setChatRoomType(msg.chatRoomType);
        return msgItemWeHub;
    }
}
