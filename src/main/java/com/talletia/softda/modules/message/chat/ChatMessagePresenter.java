/*
 * Keeps the in-memory message list of one open chat and routes the chat's load, read-sync, pin,
 * delete and download requests to the MsgManager and MonitorManager singletons. chatMessages is
 * the list the view shows, and messageIds mirrors its ids so that adds can drop duplicates.
 * Updates that touch either of them, or downloadingMessages, run while holding the chatMessages
 * monitor. A message reported with a file state before it reaches the list is parked in
 * downloadingMessages and merged when canRecall, updateMessage or setSessionUri later meets the
 * same id. A single-thread scheduled executor, started by loadMessages and stopped by refresh,
 * regularly pushes the newest shown time as the read position, while the isLoading, isEnd and
 * isReLoadInitData flags decide whether paging runs and whether incoming messages are appended.
 */
package com.talletia.softda.modules.message.chat;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.ChatTopMsg;
import com.talletia.softda.sdk.message.bean.DownLoadMessageAttachInfo;
import com.talletia.softda.sdk.message.bean.GetMsgAtChatRoomParam;
import com.talletia.softda.sdk.message.bean.OperateTopMsgParam;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.monitor.bean.ReceiveMsgMonitorParams;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.service.NamedThreadFactory;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public final class ChatMessagePresenter implements ChatContract.ChatPresenter {
    private final String TAG = "ChatPresenter";

    private ChatContract.ChatModelTag model;
    /**
     * Set to true by each load request below. updateStatus refuses to page while it is true, and
     * apart from those requests only setAutoLoad writes it.
     */
    private boolean isLoading;
    /**
     * When true, updateStatus shows the loading indicator and sends no request. It is written
     * through setRefreshing.
     */
    boolean isEnd;
    /**
     * Set by attachView and cleared by onFinish. Each use below checks it for null first, so calls
     * that arrive after onFinish do nothing to the UI.
     */
    @Nullable
    private ChatContract.ChatView view;
    /**
     * Non-null only while the read-sync task started by loadMessages is running. refresh shuts it
     * down and resets it to null, and reportShowTime stops reporting while it is null.
     */
    private ScheduledExecutorService syncTimer = null;
    /**
     * The messages the view shows. Its monitor is the lock for every update that touches
     * messageIds or downloadingMessages. The copy-on-write list also lets loops iterate over a
     * snapshot while entries are removed or replaced.
     */
    private List<ImMessage> chatMessages = new CopyOnWriteArrayList<>();
    /**
     * Ids of the entries in chatMessages, which addMessages and addMessage use to skip duplicates.
     * Code that adds or removes entries updates this set in the same locked block.
     */
    private Set<String> messageIds = new HashSet<>();

    private SimpleArrayMap<String, ImMessage> pendingMessageMap = new SimpleArrayMap<>();
    /**
     * Messages that canRecall saw with fileState 1, 2 or 3 while no list entry had their id, keyed
     * by messageId. canRecall, updateMessage and setSessionUri each take an entry out when they
     * meet the same id.
     */
    private SimpleArrayMap<String, ImMessage> downloadingMessages = new SimpleArrayMap<>();
    private SimpleArrayMap<String, ImMessage> tempMessageMap = new SimpleArrayMap<>();
    //为true时不把新消息加入列表
    boolean isReLoadInitData = true;
    /**
     * The last index found by getMessageIndex, or -1 before any hit. It is only a hint and is
     * checked against the list before use.
     */
    private int cachedIndexByMid = -1;
    /**
     * A cached index that getMessageType uses in the same way.
     */
    private int cachedLastIndexByMid = -1;
    /**
     * Set by downloadFile. onResume always shows the time label on the list entry with this
     * message's id.
     */
    ImMessage highlightMessage;

    @Override
    public List<ImMessage> getMessages() {
        return chatMessages;
    }

    @Override
    public void addMessages(int lastCount, List<ImMessage> messages) {
        // Filters the batch first, then inserts the survivors as one block at lastCount, which
        // keeps their order. Null entries and entries without an id are logged and skipped. Ids
        // already held, or repeated within the batch, are dropped, because each accepted id enters
        // the set before the next entry is checked. Example: a batch A, B, A with B already held
        // inserts only A. lastCount must lie between 0 and the list size, or addAll throws
        // IndexOutOfBoundsException.
        List<ImMessage> tempMsgList = new ArrayList<>();
        synchronized (chatMessages) {
            for (ImMessage tempMsg : messages) {
                if (tempMsg == null || TextUtils.isEmpty(tempMsg.messageId)) {
                    UcsLogger.logError(TAG, "addToChatMessageList error,tempMsg:" + tempMsg);
                    continue;
                }
                if (!messageIds.contains(tempMsg.messageId)) {
                    messageIds.add(tempMsg.messageId);
                    tempMsgList.add(tempMsg);
                } else {
                    UcsLogger.logDebug(TAG, "addToChatMessageList ignore messageId:" + tempMsg.messageId);
                }
            }
            getMessages().addAll(lastCount,tempMsgList);
        }
    }

    @Override
    public void addMessage(ImMessage message) {
        // Appends at the end under the lock. A null message, an empty id, or an id already held
        // leaves the list unchanged.
        if (message != null && chatMessages != null && !TextUtils.isEmpty(message.messageId)) {
            synchronized (chatMessages) {
                if (!messageIds.contains(message.messageId)) {
                    messageIds.add(message.messageId);
                    chatMessages.add(message);
                } else {
                    UcsLogger.logDebug(TAG, "addToChatMessageList ignore 2 messageId:" + message.messageId);
                }
            }
        }
    }

    @Override
    public void clearMessages() {
        if (this.chatMessages != null) {
            // Clears the list and the id set together, so later adds of the same ids are accepted
            // again.
            synchronized (chatMessages) {
                this.chatMessages.clear();
                this.messageIds.clear();
            }
        }
    }

    @Override
    public int getUnreadCount() {
        // Reports the number of held messages, which is the count reportShowTime uses to find the
        // last entry.
        return chatMessages == null ? 0 : chatMessages.size();
    }

    @Override
    public ImMessage getMessage(int position) {
        // Returns null instead of throwing when the list is empty or position is at or past its
        // end.
        if (chatMessages == null || chatMessages.size() == 0 || position >= chatMessages.size()) {
            return null;
        }
        return chatMessages.get(position);
    }

    @Override
    public void markMessagesRead(List<String> list) {
        if (chatMessages != null && list != null) {
            synchronized (chatMessages) {
                // Removes every held message whose id appears in list, and drops that id from
                // messageIds and from the ImUtil cache. The inner break stops at the first
                // matching id for each message. Removing inside the loop is allowed because the
                // copy-on-write iterator walks the snapshot taken when the loop began.
                for (ImMessage tempMsg : chatMessages) {
                    for (String msgId : list) {
                        if (tempMsg.messageId.equals(msgId)) {
                            chatMessages.remove(tempMsg);
                            messageIds.remove(msgId);
                            //从缓存队列中移除
                            ImUtil.removeCachedMessage(msgId);
                            break;
                        }
                    }
                }
            }

            // Runs only when both the list and the argument are non-null, and hides the indicator
            // even when no id matched.
            if (view != null) {
                view.hideLoading();
            }
        }
    }

    /**
     * 对chatMessageList进行重新排序。
     */
    @Override
    public void onPause() {
        // An empty list needs no sorting.
        if (chatMessages == null || chatMessages.isEmpty()) {
            return;
        }
        synchronized (chatMessages) {
            UcsLogger.logDebug(TAG, "sortChatMsgList chatMessageList.size()= " + chatMessages.size());
            // Sorts a copy by ImMessage's natural ordering and writes it back under the lock. The
            // list ends up holding the same entries in sorted order, so messageIds needs no
            // change.
            List<ImMessage> tempMsgList = new ArrayList<>();
            tempMsgList.addAll(chatMessages);
            Collections.sort(tempMsgList);
            chatMessages.clear();
            chatMessages.addAll(tempMsgList);
        }
    }

    public ChatMessagePresenter() {
        // Creates the ChatModel once. attachView must still be called before any view callback can
        // reach the UI.
        model = new ChatModel();
    }

    @Override
    public void attachView(ChatContract.ChatView view) {
        this.view = view;
    }

    @Override
    public void onFinish() {
        view = null;
    }

    /**
     * 首次进入聊天加载消息
     *
     * @param recipientUri 接收端Uri
     */
    @Override
    public void sendCardMessage(String reqId, int unReadCount, String recipientUri, String msgTime, int pullType, int minMsgNum) {
        UcsLogger.logDebug(TAG, "firstLoadData start reqId：" + reqId);
        isLoading = true;
        // Resets the stored unread count for this chat to 0 before asking for messages.
        MessageHelper.setUnreadCount(recipientUri, 0);
        try {
            // With unread messages the request passes 1, 0 and the unread count as its last three
            // arguments; otherwise it passes 0, minMsgNum and 0. For example, unReadCount 5 gives
            // 1, 0, 5, and unReadCount 0 with minMsgNum 20 gives 0, 20, 0. An SdkException is only
            // printed, and isLoading stays true.
            if (unReadCount > 0) {
                MsgManager.getInstance().didEnterChatRoom(reqId, recipientUri, msgTime, pullType, 1, 0, unReadCount);
            } else {
                MsgManager.getInstance().didEnterChatRoom(reqId, recipientUri, msgTime, pullType, 0, minMsgNum, 0);
            }
        } catch (SdkException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载未读消息
     */
    @Override
    public void setSessionType(String recipientUri, int pullType) {
        UcsLogger.logDebug(TAG, "loadUnReadData start recipientUri：" + recipientUri + " isLoading:" + isLoading);
        isLoading = true;
        // Raising isReLoadInitData stops canRecall from appending new messages while this reload
        // is pending. pullType goes in the fourth argument, after the fixed values 2 and 0.
        isReLoadInitData = true;
        try {
            MsgManager.getInstance().getMessageAtChatRoom(recipientUri, 2, 0, pullType);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载更早的消息
     * @param recipientUri 接收端Uri
     * @param minMsgNum 最小消息个数
     */
    @Override
    public synchronized void updateStatus(String recipientUri, int minMsgNum) {
        UcsLogger.logDebug(TAG, "notFirstLoadData start recipientUri：" + recipientUri + " isLoading:" + isLoading + " isEnd:" + isEnd);
        // Synchronized and gated on isLoading, so a second request cannot overlap one already
        // sent. Only setAutoLoad clears the flag.
        if (isLoading) {
            return;
        }

        if (isEnd) {
            if (view != null) {
                view.showLoading();
            }
            return;
        }
        isLoading = true;
        // The boundary is the mid of the entry at index 0. With an empty list, 0 is sent.
        int mid = 0;
        if (chatMessages != null) {
            synchronized (chatMessages) {
                if (!chatMessages.isEmpty()) {
                    //取第一条消息的mid;
                    mid = chatMessages.get(0).mid;
                }
            }
        }
        try {
            // Sends the fixed mode 1, minMsgNum and the boundary mid. For example, a list starting
            // at mid 1040 with minMsgNum 20 sends recipientUri, 1, 20, 1040.
            MsgManager.getInstance().getMessageAtChatRoom(recipientUri, 1, minMsgNum, mid);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendFile(String reqId, String recipientUri, String msgId) {
        UcsLogger.logDebug(TAG, "loadTopMsgData start recipientUri：" + recipientUri + " reqId:" + reqId);
        isLoading = true;
        isReLoadInitData = true;

        // Builds a request around msgId with pullType 3, minMsgNum 18 and maxMsgNum 0, under the
        // caller's reqId. isReLoadInitData is raised first, so canRecall does not append incoming
        // messages during the reload.
        GetMsgAtChatRoomParam param = new GetMsgAtChatRoomParam();
        param.chatRoomUri = recipientUri;
        param.boundaryMsgId = msgId;
        param.pullType = 3;
        param.maxMsgNum = 0;
        param.minMsgNum = 18;
        MsgManager.getInstance().getMessageAtChatRoom(reqId, param);
    }

    @Override
    public void replaceMessage(String recipientUri, ImMessage tempMsg) {
        // Pins tempMsg to the top of the chat, with the logged-in user's uri and names as
        // operator. Types 1 and 24 send their content, and types 20, 11 and 37 send their
        // subContent. Each call uses a fresh unique request id.
        OperateTopMsgParam param = new OperateTopMsgParam();
        param.msgId = tempMsg.messageId;
        param.msgType = tempMsg.sdkMsgType;
        param.operatorUri = LoginUtil.getSipUri();
        param.operatorName = LoginUtil.getChineseName();
        param.operatorNameEn = LoginUtil.getEnglishName();
        param.chatRoomUri = recipientUri;
        if (tempMsg.sdkMsgType == 1
                || tempMsg.sdkMsgType == 24) {
            param.content = tempMsg.content;
        } else if (tempMsg.sdkMsgType == 20) {
            param.subContent = tempMsg.subContent;
        } else if (tempMsg.sdkMsgType == 11) {
            param.subContent = tempMsg.subContent;
        } else if (tempMsg.sdkMsgType == 37) {
            param.subContent = tempMsg.subContent;
        } else {
            // Any other type returns here without logging and without a request.
            return;
        }
        UcsLogger.logDebug(TAG, "setMsgToTop start recipientUri：" + recipientUri + " param:" + param);
        MsgManager.getInstance().setMsgToTop(StringUtils.getUniqueStrId(), param);
    }

    @Override
    public void setTopMessage(String recipientUri, ChatTopMsg chatTopMsg) {
        UcsLogger.logDebug(TAG, "removeTopMsg start recipientUri：" + recipientUri + " chatTopMsg:" + chatTopMsg);
        // Asks MsgManager to unpin a message. The operator fields are copied from chatTopMsg,
        // while myName and myNameEn carry the logged-in user's names. chatTopMsg must be non-null.
        OperateTopMsgParam param = new OperateTopMsgParam();
        param.msgId = chatTopMsg.msgId;
        param.msgType = chatTopMsg.msgType;
        param.operatorUri = chatTopMsg.operatorUri;
        param.operatorName = chatTopMsg.operatorName;
        param.operatorNameEn = chatTopMsg.operatorNameEn;
        param.myName = LoginUtil.getChineseName();
        param.myNameEn = LoginUtil.getEnglishName();
        param.chatRoomUri = recipientUri;
        MsgManager.getInstance().removeMsgFromTop(StringUtils.getUniqueStrId(), param);
    }

    @Override
    public void setAutoLoad(boolean isLast) {
        // Writes isLoading directly. This is the only method shown here that can clear it, which
        // lets updateStatus page again.
        this.isLoading = isLast;
    }

    @Override
    public void setRefreshing(boolean isEnd) {
        // Marks that no older messages remain, which makes updateStatus stop requesting.
        this.isEnd = isEnd;
    }

    @Override
    public void setVisible(boolean isReLoadInitData) {
        // Decides whether canRecall and canForward may treat unknown messages as appendable; true
        // blocks appending.
        this.isReLoadInitData = isReLoadInitData;
    }

    /**
     * 大于5分钟显示orgTime
     */
    @Override
    public void onResume() {

        // Walks the list in order and sets tmIsShow. The first entry always shows its time. A
        // later entry shows it when its show time is at least 300000 after the last shown one,
        // which is five minutes in milliseconds. Example with show times in minutes 0, 2, 6, 9,
        // 12: labels appear at 0, 6 and 12, because 6 minus 0 and 12 minus 6 both reach five
        // minutes while 2 and 9 do not.
        if (chatMessages != null && chatMessages.size() >= 1) {
            int msgCount = chatMessages.size();
            long sendTime = 0;
            for (int i = 0; i < msgCount; i++) {
                ImMessage msgSend = chatMessages.get(i);
                if (i == 0) {
                    sendTime = msgSend.getShowTime();
                    msgSend.tmIsShow = true;
                } else {
                    //判断发送时间是否连续
                    if ((msgSend.getShowTime() - sendTime) >= 5 * 60 * 1000) {
                        // The base moves only when a label is shown, so each gap is measured from
                        // the last label, not from the previous message.
                        sendTime = msgSend.getShowTime();
                        msgSend.tmIsShow = true;
                    } else {
                        msgSend.tmIsShow = false;
                    }
                    // The highlighted message always gets a label, but sendTime does not move for
                    // it, so the next gap still counts from the last regular label.
                    if (highlightMessage != null && msgSend.messageId.equals(highlightMessage.messageId)) {
                        msgSend.tmIsShow = true;
                    }
                }
            }
        }
    }

    /**
     * Inserts or updates one message in the list and returns true only when a message was
     * appended. The message is matched by messageId. A message with fileState 6 is removed from
     * the list and the id set, and the method returns false.
     */
    @Override
    public boolean canRecall(boolean isSaveWhenNotExists, int position, ImMessage msg) {
        boolean isNeedRefresh = false;
        UcsLogger.logDebug(TAG, "saveOrUpdateMessage isSaveWhenNotExists:" + isSaveWhenNotExists + " changeType:" + position + " msg:" + msg);
        // Null input changes nothing and returns false before the lock is taken.
        if (msg == null) {
            return false;
        }
        boolean isDeletedMsg = false;
        // fileState 6 marks a deletion.
        if (msg.fileState == 6) {
            isDeletedMsg = true;
        }
        ImMessage existMsg = null;
        if (chatMessages != null) {
            synchronized (chatMessages) {
            // Linear scan for the first non-null entry with the same id. Null entries are logged
            // and skipped.
            for (ImMessage temp : chatMessages) {
                if (temp == null) {
                    UcsLogger.logDebug(TAG, "saveOrUpdateMessage message: is null");
                    continue;
                }
                if (!TextUtils.isEmpty(temp.messageId) && temp.messageId.equals(msg.messageId)) {
                    existMsg = temp;
                    break;
                }
            }
            // A deletion removes the entry and its id and returns at once, so none of the update
            // steps below run. A deletion for an unknown id changes nothing.
            if (isDeletedMsg) {
                if (existMsg != null) {
                    chatMessages.remove(existMsg);
                    messageIds.remove(existMsg.messageId);
                }
                return false;
            }
            if (existMsg == null) {
                // Appends only when the caller allows it and no reload is pending. If a parked
                // copy exists and the incoming fileState is 1 or 2, the parked copy is kept only
                // when it is at 3; otherwise the incoming message is kept. Any other incoming
                // state appends the parked copy. Example: parked at 3 and incoming at 2, so the
                // parked copy is added. The parked entry is then dropped from the map.
                if (isSaveWhenNotExists && !isReLoadInitData) {
                    ImMessage tempMsg = downloadingMessages.get(msg.messageId);
                    if (tempMsg != null) {
                        UcsLogger.logDebug(TAG, "saveOrUpdateMessage downloadMsgMap receive get message:" + tempMsg);
                        if (msg.fileState == 1 ||
                                msg.fileState == 2) {
                            if (tempMsg.fileState == 3) {
                                chatMessages.add(tempMsg);
                                messageIds.add(tempMsg.messageId);
                            } else {
                                chatMessages.add(msg);
                                // The id recorded is the same either way, because the parked copy
                                // was looked up by msg.messageId.
                                messageIds.add(tempMsg.messageId);
                            }
                        }
                        //直接添加
                        else {
                            chatMessages.add(tempMsg);
                            messageIds.add(tempMsg.messageId);
                        }
                        isNeedRefresh = true;
                        downloadingMessages.remove(tempMsg.messageId);
                    } else {
                        UcsLogger.logDebug(TAG, "saveOrUpdateMessage  add msg:" + msg);
                        chatMessages.add(msg);
                        messageIds.add(msg.messageId);
                        isNeedRefresh = true;
                    }
                }
                UcsLogger.logDebug(TAG, "saveOrUpdateMessage add isReLoadInitData:" + isReLoadInitData + " msg:" + msg);
            } else {
                UcsLogger.logDebug(TAG, "saveOrUpdateMessage  existMsg:" + existMsg);
                // A message flagged isUpdate refreshes the text, conference and translation
                // fields, then returns false at once. It skips the position flags and the
                // file-state repair below.
                if (msg.isUpdate) {
                    existMsg.content = msg.content;
                    existMsg.subContent = msg.subContent;
                    existMsg.confStatus = msg.confStatus;
                    existMsg.translateStatus = msg.translateStatus;
                    existMsg.translateContent = msg.translateContent;
                    existMsg.translateTarget = msg.translateTarget;
                    UcsLogger.logDebug(TAG, "saveOrUpdateMessage  updateMsg:" + existMsg + " confStatus:" + existMsg.confStatus);
                    return false;
                }
                // position is read as bit flags: 1 unread count, 2 file state and file fields, 4
                // file paths and image data, 8 content, 0x10 card, 0x20 public account list, 0x40
                // mid, 0x80 combined sub-message fields. Several bits may be set; for example, 3
                // copies both the unread count and the file fields.
                if ((position & 1) != 0) {
                    UcsLogger.logDebug(TAG, "saveOrUpdateMessage CHANGE_TYPE_MSG_UNREAD_COUNT unreadCount:" + msg.unreadCount);
                    existMsg.unreadCount = msg.unreadCount;
                    // Once the unread count reaches 0, isReceiptMsg is set to 2.
                    if (existMsg.unreadCount == 0) {
                        existMsg.isReceiptMsg = 2;
                    }
                }
                // Position 0 carries no flags and skips every copy below.
                if (position != 0) {
                    if ((position & 2) != 0) {
                        UcsLogger.logDebug(TAG, "saveOrUpdateMessage CHANGE_TYPE_MSG_FILE_STATE fileState:" + msg.fileState);
                        existMsg.fileState = msg.fileState;
                        existMsg.serverFilePath = msg.serverFilePath;
                        existMsg.originalFileServerPath = msg.originalFileServerPath;
                        existMsg.bigImgServerPath = msg.bigImgServerPath;
                        existMsg.fileSendingPercent = msg.fileSendingPercent;
                        existMsg.originalFileSize = msg.originalFileSize;
                        existMsg.originalFileStatus = msg.originalFileStatus;
                        UcsLogger.logDebug(TAG, "saveOrUpdateMessage CHANGE_TYPE_MSG_FILE_STATE testFileMessage:" + msg.testFileMessage());
                        existMsg.fileName = msg.fileName;
                        existMsg.fileSize = msg.fileSize;
                        existMsg.fileSendPercent = msg.fileSendPercent;
                        existMsg.fileDownloadPercent = msg.fileDownloadPercent;
                        existMsg.fileLocalPath = msg.fileLocalPath;
                        existMsg.fileTransStatus = msg.fileTransStatus;
                        existMsg.fileServerPath = msg.fileServerPath;
                        existMsg.subContent = msg.subContent;
                        existMsg.contentForShow = msg.contentForShow;
                        UcsLogger.logDebug(TAG, "saveOrUpdateMessage CHANGE_TYPE_MSG_FILE_STATE msg.translateStatus:" + msg.translateStatus);
                        existMsg.translateStatus = msg.translateStatus;
                    }
                    if ((position & 4) != 0) {
                        UcsLogger.logDebug(TAG, "saveOrUpdateMessage CHANGE_TYPE_MSG_FILE_PATH filePath:" + msg.filePath);
                        existMsg.filePath = msg.filePath;
                        existMsg.serverFilePath = msg.serverFilePath;
                        // Image paths, decrypt URLs and the long picture are copied only when msg
                        // has them, so an empty value in msg never clears what the entry already
                        // holds. The show URL is reset to null, and the show size is copied only
                        // when both height and width are non-zero.
                        if (existMsg.isImgMsg() || existMsg.sdkMsgType == 5) {
                            String imgSmallDecryptUrl = msg.getImgSmallDecryptUrl();
                            String imgBigDecryptUrl = msg.getImgBigDecryptUrl();
                            int imgOriginSize = msg.getImageShowHeight();
                            int imgSourceSize = msg.getImageShowWidth();
                            UcsLogger.logDebug(TAG, "saveOrUpdateMessage CHANGE_TYPE_MSG_FILE_PATH msg:" + msg + " existMsg:" + existMsg);
                            if (!TextUtils.isEmpty(msg.imgSmallPath)) {
                                existMsg.imgSmallPath = msg.imgSmallPath;
                            }
                            if (!TextUtils.isEmpty(msg.imgBigPath)) {
                                existMsg.imgBigPath = msg.imgBigPath;
                            }
                            if (!TextUtils.isEmpty(imgSmallDecryptUrl)) {
                                existMsg.setImgSmallDecryptUrl(imgSmallDecryptUrl);
                            }
                            if (!TextUtils.isEmpty(imgBigDecryptUrl)) {
                                existMsg.setImgBigDecryptUrl(imgBigDecryptUrl);
                            }
                            if (!msg.longPicIsNull()) {
                                existMsg.setLongPic(msg.getLongPic());
                            }
                            existMsg.setImageShowUrl(null);
                            if (imgOriginSize != 0 && imgSourceSize != 0) {
                                existMsg.setImageShowHeight(imgOriginSize);
                                existMsg.setImageShowWidth(imgSourceSize);
                            }
                        }

                    }
                    if ((position & 8) != 0) {
                        UcsLogger.logDebug(TAG, "saveOrUpdateMessage CHANGE_TYPE_MSG_CONTENT");
                        existMsg.content = msg.content;
                        existMsg.subContent = msg.subContent;
                        existMsg.confStatus = msg.confStatus;
                        // Type 30 also takes the display content and the same combined sub-message
                        // fields that bit 0x80 copies.
                        if (msg.sdkMsgType == 30) {
                            existMsg.contentForShow = msg.contentForShow;
                            existMsg.contentForShowObject = msg.contentForShowObject;
                            existMsg.multiThumbnailImageLocalPathOfSubMsg = msg.multiThumbnailImageLocalPathOfSubMsg;
                            existMsg.multiSubMsgInfoOfNeedQueryAttachServerpath = msg.multiSubMsgInfoOfNeedQueryAttachServerpath;
                            existMsg.multiContentForShowOfSubMsg = msg.multiContentForShowOfSubMsg;
                            existMsg.multiServerAttachPathOfSubMsg = msg.multiServerAttachPathOfSubMsg;
                            existMsg.multiAttachTransStatusOfSubMsg = msg.multiAttachTransStatusOfSubMsg;
                            existMsg.multiAttachLocalPathOfSubMsg = msg.multiAttachLocalPathOfSubMsg;
                            existMsg.multiMsgTypeOfSubMsg = msg.multiMsgTypeOfSubMsg;
                            existMsg.multiLargeImageServerPathOfSubMsg = msg.multiLargeImageServerPathOfSubMsg;
                            existMsg.multiOriginImageServerPathOfSubMsg = msg.multiOriginImageServerPathOfSubMsg;
                            existMsg.multiOriginAttachLocalPathOfSubMsg = msg.multiOriginAttachLocalPathOfSubMsg;
                            existMsg.multiLargeImageDownloadSizeOfSubMsg = msg.multiLargeImageDownloadSizeOfSubMsg;
                            existMsg.multiOriginImageDownloadSizeOfSubMsg = msg.multiOriginImageDownloadSizeOfSubMsg;
                        }
                    }
                    if ((position & 0x10) != 0) {
                        existMsg.card = msg.card;
                    }
                    if ((position & 0x20) != 0) {
                        existMsg.pubAccountMsgArrayList = msg.pubAccountMsgArrayList;
                    }
                    if ((position & 0x40) != 0) {
                        // A mid of 0 from msg is ignored, so a known mid is not erased.
                        if (msg.mid != 0) {
                            existMsg.mid = msg.mid;
                        }
                    }
                    if ((position & 0x80) != 0) {
                        existMsg.multiThumbnailImageLocalPathOfSubMsg = msg.multiThumbnailImageLocalPathOfSubMsg;
                        existMsg.multiSubMsgInfoOfNeedQueryAttachServerpath = msg.multiSubMsgInfoOfNeedQueryAttachServerpath;
                        existMsg.multiContentForShowOfSubMsg = msg.multiContentForShowOfSubMsg;
                        existMsg.multiServerAttachPathOfSubMsg = msg.multiServerAttachPathOfSubMsg;
                        existMsg.multiAttachTransStatusOfSubMsg = msg.multiAttachTransStatusOfSubMsg;
                        existMsg.multiAttachLocalPathOfSubMsg = msg.multiAttachLocalPathOfSubMsg;
                        existMsg.multiMsgTypeOfSubMsg = msg.multiMsgTypeOfSubMsg;
                        existMsg.multiLargeImageServerPathOfSubMsg = msg.multiLargeImageServerPathOfSubMsg;
                        existMsg.multiOriginImageServerPathOfSubMsg = msg.multiOriginImageServerPathOfSubMsg;
                        existMsg.multiOriginAttachLocalPathOfSubMsg = msg.multiOriginAttachLocalPathOfSubMsg;
                        existMsg.multiLargeImageDownloadSizeOfSubMsg = msg.multiLargeImageDownloadSizeOfSubMsg;
                        existMsg.multiOriginImageDownloadSizeOfSubMsg = msg.multiOriginImageDownloadSizeOfSubMsg;
                    }
                }
            }
            // Repairs an entry whose state is neither 1 nor 2 when msg reports 1 or 2, by copying
            // the state and filePath. For state 2, an image entry fills only its empty paths and
            // URLs and takes msg's show size, while an audio entry fills its empty content.
            if (existMsg != null && existMsg.fileState != 2 && existMsg.fileState != 1
                    && (msg.fileState == 2 || msg.fileState == 1)) {
                existMsg.fileState = msg.fileState;
                existMsg.filePath = msg.filePath;
                UcsLogger.logDebug(TAG, "saveOrUpdateMessage update when fileState not correct");
                if (msg.fileState == 2 && existMsg.isImgMsg()) {
                    if (TextUtils.isEmpty(existMsg.imgSmallPath)) {
                        existMsg.imgSmallPath = msg.imgSmallPath;
                    }
                    if (TextUtils.isEmpty(existMsg.imgBigPath)) {
                        existMsg.imgBigPath = msg.imgBigPath;
                    }
                    if (TextUtils.isEmpty(existMsg.getImgSmallDecryptUrl())) {
                        existMsg.setImgSmallDecryptUrl(msg.getImgSmallDecryptUrl());
                    }
                    if (TextUtils.isEmpty(existMsg.getImgBigDecryptUrl())) {
                        existMsg.setImgBigDecryptUrl(msg.getImgBigDecryptUrl());
                    }
                    int imgOriginSize = msg.getImageShowHeight();
                    int imgSourceSize = msg.getImageShowWidth();
                    existMsg.setImageShowHeight(imgOriginSize);
                    existMsg.setImageShowWidth(imgSourceSize);
                } else if (msg.fileState == 2 && existMsg.isAudioMsg()) {
                    //把为空的内容补全
                    if (TextUtils.isEmpty(existMsg.content)) {
                        existMsg.content = msg.content;
                    }
                    if (TextUtils.isEmpty(existMsg.filePath)) {
                        existMsg.filePath = msg.filePath;
                    }
                    existMsg.fileState = msg.fileState;
                }
            }
            }
        }
        // Outside the main lock, a message with fileState 1, 2 or 3 that had no entry is parked
        // under its id. This runs whether or not it was just appended above, because existMsg
        // stays null in both cases. The map is still written under the chatMessages lock, like
        // every other access to it.
        if (existMsg == null && (msg.fileState == 2 || msg.fileState == 1
                || msg.fileState == 3)) {
            synchronized (chatMessages) {
                downloadingMessages.put(msg.messageId, msg);
            }
            UcsLogger.logDebug(TAG, "downloadMsgMap put msg:" + msg);
        }
        // True only when an entry was appended. Updates and deletions return false.
        return isNeedRefresh;
    }

    @Override
    public void saveDraft(String recipientUri, String msgTime) {
        // Without a time there is nothing to sync, so it logs and returns.
        if (TextUtils.isEmpty(msgTime)) {
            UcsLogger.logInfo(TAG, "syncReadMessage some is null --> recipientUri: " + recipientUri + "; msgTimeCur: " + msgTime);
            return;
        }

        int chatType = ImMessage.getChatType(recipientUri);
        // Chat type 1 maps to session type 1; every other chat type sends 0.
        int sessionType = chatType == 1 ? 1 : 0;

        try {
            // An SdkException is printed and not passed on.
            MsgManager.getInstance().syncChatMsgReadStatus(recipientUri, msgTime, sessionType, 0);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteMessages(HashSet<String> messageIds, String recipientUri) {
        UcsLogger.logDebug(TAG, "batchDeleteMsg");
        // Clears each id's compressing mark, then sends all ids in one delMsg request under a
        // fresh unique id. The local list is not changed here.
        ArrayList<String> tempList = new ArrayList<>();
        for (String msgId : messageIds) {
            MessageHelper.removeCompressingMsgId(msgId);
            tempList.add(msgId);
        }
        try {
            String uuid = StringUtils.getUniqueStrId();
            MsgManager.getInstance().delMsg(uuid, tempList, recipientUri);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessageBatch(HashMap<String, ImMessage> msgDeleteMap, String recipientUri, String chatType, String sendUri) {
        // Reports one delete per map value to MonitorManager. Each report gets its own tid and a
        // read-sync type derived from the message's snap-chat and receipt flags. The map keys are
        // not used, and no MsgManager request is sent.
        for (Map.Entry<String, ImMessage> entry : msgDeleteMap.entrySet()) {
            ImMessage msg = entry.getValue();
            String readStatus = MessageHelper.getReadSyncType(msg.isSnapChatMsg(), msg.isReceiptMsg());
            String tid = StringUtils.getUniqueStrId();
            MonitorManager.getInstance().deleteMsg(tid, recipientUri, sendUri, readStatus, chatType, msg.sdkMsgType, msg.messageId);
        }
    }

    @Override
    public void setSessionUri(final String sessionUri) {
        // Copies the list references now, on the caller's thread, so the background task iterates
        // a fixed set. The copies point to the same ImMessage objects, so fileState changes made
        // by the task show up in chatMessages too.
        List<ImMessage> snapshot = new CopyOnWriteArrayList<>();
        if (chatMessages != null) {
            snapshot.addAll(chatMessages);
        }
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                UcsLogger.logDebug(TAG, "checkMessage run");
                List<ImMessage> needRefresh = new ArrayList<>();
                ArrayList<DownLoadMessageAttachInfo> tempList = new ArrayList<>();
                ArrayList<ReceiveMsgMonitorParams> tempParams = new ArrayList<>();
                // Ends up holding the last snapshot message's room, which is used for the single
                // batched download.
                String chatRoomUri = "";
                for (ImMessage tempMsg : snapshot) {
                    try {
                        boolean isUpdate = false;
                        chatRoomUri = tempMsg.chatRoomUri;
                        // Direction 2: state 1 or 4 with a server path, not snap-chat and not in
                        // transfer, is queued for download. State 1 that is already in transfer
                        // moves to 4 and is refreshed.
                        if (tempMsg.msgDirection == 2) {
                            if ((tempMsg.fileState == 1 ||
                                    tempMsg.fileState == 4)
                                    && !SipDeviceUtil.isBlank(tempMsg.serverFilePath) && !tempMsg.isSnapChatMsg() && !MsgManager.getInstance().isTranserfing(tempMsg.messageId)) {
                                isUpdate = true;
                            } else if (tempMsg.fileState == 1) {
                                if (MsgManager.getInstance().isTranserfing(tempMsg.messageId)) {
                                    tempMsg.fileState = 4;
                                    needRefresh.add(tempMsg);
                                }
                            }
                        } else if (tempMsg.msgDirection == 1
                                || tempMsg.msgDirection == 3) {
                            if ((tempMsg.fileState == 0
                                    || tempMsg.fileState == 1) && !tempMsg.isSnapChatMsg() && !MsgManager.getInstance().isTranserfing(tempMsg.messageId)) {
                                isUpdate = true;
                            }
                        }
                        // Each queued message gets one request id, shared by its download entry
                        // and its monitor record. It also gets download type 2, and its fileState
                        // is reset to 0.
                        if (isUpdate) {
                            DownLoadMessageAttachInfo downLoadMessageAttachInfo = new DownLoadMessageAttachInfo();
                            downLoadMessageAttachInfo.reqId = StringUtils.getUniqueStrId();
                            downLoadMessageAttachInfo.msgId = tempMsg.messageId;
                            downLoadMessageAttachInfo.msgTime = tempMsg.sdkTime;
                            downLoadMessageAttachInfo.downLoadType = 2;
                            tempList.add(downLoadMessageAttachInfo);
                            tempMsg.fileState = 0;
                            needRefresh.add(tempMsg);
                            ReceiveMsgMonitorParams tempParam = new ReceiveMsgMonitorParams();
                            tempParam.chatName = "";
                            tempParam.chatType = "";
                            tempParam.chatUri = "";
                            tempParam.msgId = tempMsg.messageId;
                            tempParam.reqId = downLoadMessageAttachInfo.reqId;
                            tempParam.sdkMsgType = tempMsg.sdkMsgType;
                            tempParams.add(tempParam);
                        }
                        // A parked copy with the same id is dropped from downloadingMessages. It
                        // joins the refresh list only when the snapshot entry's state, after any
                        // reset above, is none of 1, 2 or 3.
                        synchronized (chatMessages) {
                            ImMessage tempMsgTmp = downloadingMessages.get(tempMsg.messageId);
                            if (tempMsgTmp != null) {
                                UcsLogger.logDebug(TAG, "downloadMsgMap receive get message:" + tempMsg);
                                if (tempMsg.fileState != 2 &&
                                        tempMsg.fileState != 1 &&
                                        tempMsg.fileState != 3) {
                                    needRefresh.add(tempMsgTmp);
                                }
                                downloadingMessages.remove(tempMsgTmp.messageId);
                            }
                        }
                    } catch (SdkException e) {
                        e.printStackTrace();
                    }
                }
                // All downloads go in one request and all monitor records in one call, each only
                // when its list is non-empty.
                if (!tempList.isEmpty()) {
                    try {
                        MsgManager.getInstance().downLoadMsgAttach(chatRoomUri, tempList);
                    } catch (SdkException e) {
                        e.printStackTrace();
                    }
                }
                if (!tempParams.isEmpty()) {
                    MonitorManager.getInstance().receiveMsgs(tempParams);
                }
                if (!needRefresh.isEmpty()) {
                    UcsLogger.logDebug(TAG, "checkMessage isUpdate == true");
                    // One event carries every changed message for sessionUri to its listeners.
                    EventBus.getDefault().post(new NotifyMsgDataChangeEvent(2,
                            2, sessionUri, needRefresh, false, "CP_1"));
                }
            }
        });
    }

    @Override
    public void markRead(Long lastShowTime) {
        // Stores the time for the next reportShowTime run, which replaces it whenever the list is
        // non-empty.
        this.lastShowTime = lastShowTime;
    }

    /**
     * Written by callers and read by the timer thread, hence volatile. Null means nothing is
     * waiting to be reported.
     */
    private volatile Long lastShowTime;

    /**
     * Runs on the timer thread. It takes the last entry's show time, and stops if there is none or
     * the timer has stopped. It skips any time not newer than the one MessageHelper stores for
     * this chat; a newer time is stored, sent through saveDraft as a GMT string, and cleared.
     * Example: with 1000 stored and a last entry at 1500, it reports 1500. A later run with the
     * same last entry stops at the comparison.
     */
    public void reportShowTime(String recipientUri) {
        if (getUnreadCount() > 0) {
            lastShowTime = getMessages().get(getUnreadCount() - 1).getShowTime();
        }
        if (lastShowTime == null || syncTimer == null) {
            return;
        }

        if (MessageHelper.getLastReadTimes().containsKey(recipientUri)) {
            Long lastReadTime = MessageHelper.getLastReadTimes().get(recipientUri);
            if (lastShowTime <= lastReadTime) {
                return;
            }
        }
        // The map is updated before the empty-uri check, so an empty uri still records the time
        // but sends nothing.
        MessageHelper.getLastReadTimes().put(recipientUri, lastShowTime);

        if (TextUtils.isEmpty(recipientUri)) {
            return;
        }
        saveDraft(recipientUri, TimeUtil.getGmtStr(lastShowTime));
        lastShowTime = null;
    }

    @Override
    public synchronized void loadMessages(final String recipientUri) {
        // Synchronized and guarded, so at most one timer runs per presenter. refresh must run
        // before a new timer can start.
        if (syncTimer != null) {
            return;
        }
        try {
            // The period is in seconds and comes from MessageHelper, and the first run is
            // immediate. A period of 0 or less makes scheduleAtFixedRate throw
            // IllegalArgumentException, which is only logged.
            int interval = MessageHelper.getSendReadSyncTimeInterval();
            syncTimer = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(TAG));
            // TimerTask serves only as a Runnable here; the executor runs it, not a Timer.
            syncTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    reportShowTime(recipientUri);
                }
            }, 0, interval, TimeUnit.SECONDS);
        } catch (Exception e) {
            UcsLogger.logError(TAG, "startSyncTimer: e = " + e.toString());
        }
    }

    @Override
    public void refresh() {
        if (syncTimer != null) {
            // shutdownNow cancels the periodic task. Setting the field to null lets loadMessages
            // start a new timer and makes reportShowTime return at its timer check.
            syncTimer.shutdownNow();
            syncTimer = null;
        }
    }

    @Override
    public void removeMessage(ImMessage msg) {
        // msg must be non-null, because its id is read for the log before any check.
        UcsLogger.logDebug(TAG, "upateCombineSubMsgFilePath: msg = " + msg.messageId);
        ImMessage message = null;
        if (this.chatMessages != null) {
            synchronized (chatMessages) {
                for (ImMessage tempMsg : chatMessages) {
                    if (tempMsg == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(tempMsg.messageId) && tempMsg.messageId.equals(msg.messageId)) {
                        message = tempMsg;
                        break;
                    }
                }
            }
        }
        // Fields are copied outside the lock onto the found entry itself, so the list shows the
        // new content and combined sub-message data without replacing the object. Nothing happens
        // when no entry has the id.
        if (message != null) {
            //子消息需要更新
            message.content = msg.content;
            message.subContent = msg.subContent;
            message.contentForShow = msg.contentForShow;
            message.contentForShowObject = msg.contentForShowObject;
            message.multiThumbnailImageLocalPathOfSubMsg = msg.multiThumbnailImageLocalPathOfSubMsg;
            message.multiSubMsgInfoOfNeedQueryAttachServerpath = msg.multiSubMsgInfoOfNeedQueryAttachServerpath;
            message.multiContentForShowOfSubMsg = msg.multiContentForShowOfSubMsg;
            message.multiServerAttachPathOfSubMsg = msg.multiServerAttachPathOfSubMsg;
            message.multiAttachTransStatusOfSubMsg = msg.multiAttachTransStatusOfSubMsg;
            message.multiAttachLocalPathOfSubMsg = msg.multiAttachLocalPathOfSubMsg;
            message.multiMsgTypeOfSubMsg = msg.multiMsgTypeOfSubMsg;
            message.multiLargeImageServerPathOfSubMsg = msg.multiLargeImageServerPathOfSubMsg;
            message.multiOriginImageServerPathOfSubMsg = msg.multiOriginImageServerPathOfSubMsg;
            message.multiOriginAttachLocalPathOfSubMsg = msg.multiOriginAttachLocalPathOfSubMsg;
            message.multiLargeImageDownloadSizeOfSubMsg = msg.multiLargeImageDownloadSizeOfSubMsg;
            message.multiOriginImageDownloadSizeOfSubMsg = msg.multiOriginImageDownloadSizeOfSubMsg;
            UcsLogger.logDebug(TAG, "upateCombineSubMsgFilePath: msg do end...");
        }
    }

    /**
     * 更新消息状态，加入界面展示
     */
    @Override
    public void updateMessage(ImMessage msg) {
        UcsLogger.logDebug(TAG, "addToChatMessageListAndChangeState message:" + msg);
        if (msg == null) {
            return;
        }
        if (chatMessages != null) {
            synchronized (chatMessages) {
                // A parked copy with the same id is consumed. Its fileState replaces msg's unless
                // msg is already at 1, 2 or 3.
                ImMessage tempMsg = downloadingMessages.get(msg.messageId);
                if (tempMsg != null) {
                    UcsLogger.logDebug(TAG, "forwardMsgAddToChatMessageList downloadMsgMap  tempMsg:" + tempMsg);
                    if (msg.fileState != 2 &&
                            msg.fileState != 1
                            && msg.fileState != 3
                    ) {
                        msg.fileState = tempMsg.fileState;
                    }
                    downloadingMessages.remove(tempMsg.messageId);

                }
                // Appends msg and records its id whether or not the list already held that id.
                chatMessages.add(msg);
                messageIds.add(msg.messageId);
            }
        }
    }

    @Override
    public boolean checkMessage(int type, ImMessage msg) {
        boolean isNeedUpdate = false;
        if (msg == null) {
            return isNeedUpdate;
        }
        if (chatMessages == null) {
            return isNeedUpdate;
        }
        synchronized (chatMessages) {
            // Every entry with the id is updated, because the loop does not break. The result is
            // true when at least one entry matched.
            for (ImMessage tempMsg : chatMessages) {
                if (!TextUtils.isEmpty(tempMsg.messageId) && tempMsg.messageId.equals(msg.messageId)) {
                    isNeedUpdate = true;

                    // Type 2 copies the original file path, decrypt URL and percent. Type 3 also
                    // copies the original file status.
                    if (type == 2) {
                        tempMsg.originalFilePath = msg.originalFilePath;
                        tempMsg.setImgOriginalDecryptUrl(msg.getImgOriginalDecryptUrl());

                        tempMsg.originalFilePercent = msg.originalFilePercent;
                    } else if (type == 3) {
                        tempMsg.originalFilePath = msg.originalFilePath;
                        tempMsg.setImgOriginalDecryptUrl(msg.getImgOriginalDecryptUrl());

                        tempMsg.originalFilePercent = msg.originalFilePercent;
                        tempMsg.originalFileStatus = msg.originalFileStatus;
                        UcsLogger.logDebug(TAG, "updateOriginalImgInfo msg.originalFileStatus" + msg.originalFileStatus);

                    } else {
                        // Any other type advances at most one progress field per call: the first
                        // of sending, big image, original file and file send percent whose stored
                        // value is lower than msg's. Example: stored values 40 and 10 for the
                        // first two, with msg at 60 and 30, so only sending becomes 60. The big
                        // image value waits for a later call.
                        if (tempMsg.fileSendingPercent < msg.fileSendingPercent) {
                            UcsLogger.logDebug(TAG, "updateOriginalImgInfo msg.fileSendingPercent" + msg.fileSendingPercent);
                            tempMsg.fileSendingPercent = msg.fileSendingPercent;
                        } else if (tempMsg.bigImgPercent < msg.bigImgPercent) {
                            UcsLogger.logDebug(TAG, "updateOriginalImgInfo msg.bigImgPercent" + msg.bigImgPercent);
                            tempMsg.bigImgPercent = msg.bigImgPercent;
                        } else if (tempMsg.originalFilePercent < msg.originalFilePercent) {
                            UcsLogger.logDebug(TAG, "updateOriginalImgInfo msg.originalFilePercent" + msg.originalFilePercent);
                            tempMsg.originalFilePercent = msg.originalFilePercent;
                            tempMsg.serverFilePath = msg.serverFilePath;
                        } else if (tempMsg.fileSendPercent < msg.fileSendPercent) {
                            UcsLogger.logDebug(TAG, "updateFileMsgInfo msg.fileSendPercent" + msg.fileSendPercent);
                            tempMsg.fileSendPercent = msg.fileSendPercent;
                        }
                    }
                }
            }
        }
        return isNeedUpdate;
    }


    @Override
    public boolean isRecallable(ImMessage msg) {
        if (msg == null) {
            return false;
        }
        if (chatMessages == null) {
            return false;
        }
        synchronized (chatMessages) {
            int index = 0;
            // index counts every entry, including skipped ones, so remove and add at the same
            // index put msg exactly where the old entry was. messageIds needs no change because
            // the id is the same. Only the first match is replaced; false means no entry had the
            // id.
            for (ImMessage tempMsg : chatMessages) {
                if (TextUtils.isEmpty(tempMsg.messageId)) {
                    index++;
                    continue;
                }
                if (!tempMsg.messageId.equals(msg.messageId)) {
                    index++;
                    continue;
                }
                chatMessages.remove(index);
                chatMessages.add(index, msg);
                return true;
            }
        }

        return false;
    }

    @Override
    public void resendMessage(ImMessage msg) {
        if (msg == null) {
            return;
        }
        if (chatMessages == null) {
            return;
        }
        synchronized (chatMessages) {
            for (ImMessage tempMsg : chatMessages) {
                if (TextUtils.isEmpty(tempMsg.messageId)) {
                    continue;
                }
                if (!tempMsg.messageId.equals(msg.messageId)) {
                    continue;
                }
                // Copies the three translation fields onto the first entry with msg's id. Entries
                // without an id are skipped.
                tempMsg.translateStatus = msg.translateStatus;
                tempMsg.translateContent = msg.translateContent;
                tempMsg.translateTarget = msg.translateTarget;
                break;
            }
        }
    }

    @Override
    public void updateProgress(String translateMsgId, int translateStatus) {
        if (TextUtils.isEmpty(translateMsgId)) {
            return;
        }
        if (chatMessages == null) {
            return;
        }
        synchronized (chatMessages) {
            for (ImMessage tempMsg : chatMessages) {
                if (TextUtils.isEmpty(tempMsg.messageId)) {
                    continue;
                }
                if (!tempMsg.messageId.equals(translateMsgId)) {
                    continue;
                }
                // Only the status is set; the translated content and target stay as they were.
                tempMsg.translateStatus = translateStatus;
                break;
            }
        }
    }

    @Override
    public void downloadFile(ImMessage message) {
        // Stores the message for onResume's labelling; null clears the highlight.
        highlightMessage = message;
    }

    /**
     * Returns -1 for mid 0 or below, or when no entry has that mid. A found index above 0 is
     * cached and returned on later calls while the entry there still has the requested mid.
     */
    @Override
    public int getMessageIndex(int mid) {
        int midIndex = -1;
        if (mid <= 0) {
            return midIndex;
        }

        // The cache is read without the lock, and the greater-than-0 test means a cached hit at
        // index 0 is never used, so that case always rescans. A stale cache falls back to the full
        // scan.
        if (cachedIndexByMid > 0 && cachedIndexByMid < chatMessages.size() && chatMessages.get(cachedIndexByMid).mid == mid) {
            return cachedIndexByMid;
        }

        int count = chatMessages.size();
        for (int i = 0; i < count; i++) {
            ImMessage message = chatMessages.get(i);
            // Returns the first entry with the mid, so duplicates after it are never found.
            if (mid == message.mid) {
                cachedIndexByMid = i;
                return i;
            }
        }
        return midIndex;
    }

    @Override
    public int getMessageType(int mid) {
        // Uses the same lookup as getMessageIndex, with its own cached index: the first index
        // whose mid matches, or -1 for a mid of 0 or below or no match.
        int midIndex = -1;
        if (mid <= 0) {
            return midIndex;
        }

        if (cachedLastIndexByMid > 0 && cachedLastIndexByMid < chatMessages.size() && chatMessages.get(cachedLastIndexByMid).mid == mid) {
            return cachedLastIndexByMid;
        }

        int count = chatMessages.size();
        for (int i = 0; i < count; i++) {
            ImMessage message = chatMessages.get(i);
            if (mid == message.mid) {
                cachedLastIndexByMid = i;
                return i;
            }
        }
        return midIndex;
    }

    /**
     * 只判断是否需要刷新，不修改消息列表
     */
    @Override
    public boolean canForward(boolean isSaveWhenNotExists, int position, ImMessage msg) {
        boolean isNeedRefresh = false;
        if (msg == null) {
            return false;
        }
        boolean isDeletedMsg = false;
        if (msg.fileState == 6) {
            isDeletedMsg = true;
        }
        ImMessage existMsg = null;
        if (chatMessages != null) {
            // Scans without the lock; the copy-on-write iterator sees a fixed snapshot.
            for (ImMessage temp : chatMessages) {
                if (temp == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(temp.messageId) && temp.messageId.equals(msg.messageId)) {
                    existMsg = temp;
                    break;
                }
            }
            if (isDeletedMsg) {
                return false;
            }
            if (existMsg == null) {
                // True only when the id is unknown, the caller allows saving, and no reload is
                // pending. This is the same test canRecall uses before appending, but
                // downloadingMessages is not consulted and nothing is changed.
                if (isSaveWhenNotExists && !isReLoadInitData) {
                    isNeedRefresh = true;
                }
            }
        }
        return isNeedRefresh;
    }


}
