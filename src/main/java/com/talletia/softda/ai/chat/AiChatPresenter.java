/*
 * Keeps the in-memory list of chat items for a robot chat screen and builds each item from a
 * BaseMessage by its msgSubType. History pages are inserted, then the whole list is re-sorted and
 * its show-time flags are recomputed. Single messages are appended, updated in place by msgId,
 * given a new id, or removed. The send methods fill an ItRobotMessageContent from LoginUtil on the
 * calling thread and send it on a cached executor. They post the result on EventBus rather than
 * adding it to the list themselves. isLoading and isEnd gate history requests, and the view passed
 * to onResult is used once isEnd is set.
 */
package com.talletia.softda.ai.chat;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talletia.softda.MainService;
import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.ai.event.AfterSendMessageEvent2;
import com.talletia.softda.ai.event.AfterSendMessageSessionEvent;
import com.talletia.softda.ai.chat.item.BaseMessageItem;
import com.talletia.softda.ai.chat.item.BugSendMsgItem;
import com.talletia.softda.ai.chat.item.BusinessTripItem;
import com.talletia.softda.ai.chat.item.CardItem;
import com.talletia.softda.ai.chat.item.CardListItem;
import com.talletia.softda.ai.chat.item.LinkMsgItem;
import com.talletia.softda.ai.chat.item.ReceivingBusinessTripItem;
import com.talletia.softda.ai.chat.item.TextReceiveMsgItem;
import com.talletia.softda.ai.chat.item.TextSendMsgItem;
import com.talletia.softda.ai.contract.RobotCallbacks.Refreshable;
import com.talletia.softda.ai.contract.RobotCallbacks.RobotChatView;
import com.talletia.softda.ai.contract.RobotCallbacks.RobotListener;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.ai.AiChatManager;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.ItRobotMessageContent;
import com.talletia.softda.sdk.ai.bean.QuestionCard;
import com.talletia.softda.sdk.ai.bean.RobotMsg;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Every list operation works on the one chatMessageList, which getMenuItems hands out as the live
 * list, so the view and the presenter share the same items.
 */
public class AiChatPresenter implements RobotChatView {
    private final String tag = "AiChatPresenter";
    @Nullable
    private Refreshable view;
    /**
     * Copy-on-write, so the for-each loops below iterate a snapshot and do not throw if another
     * thread adds or removes meanwhile. appendMessage and getLastMessage read by index from the
     * live list.
     */
    private List<BaseMessageItem> chatMessageList = new CopyOnWriteArrayList<>();
    /**
     * Set to true when a room-enter or message load request starts. It is cleared only by
     * setLoading or by a load that throws SdkException.
     */
    private boolean isLoading;
    /**
     * Written only through setEnabled. While true, showHintWithCode ends the view's refresh
     * instead of requesting more history.
     */
    boolean isEnd;
    boolean isUnreadLoaded = true;
    /**
     * Written by showStatus and read back by getPosition. It is passed by value into business trip
     * items as they are created.
     */
    private int sourceType;

    public AiChatPresenter() {
        messageFactory = new ChatItemImpl();
    }
    private RobotListener messageFactory;
    @Override
    public void onResult(Refreshable view) {
        this.view = view;
    }

    @Override
    public List<BaseMessageItem> getMenuItems() {
        // Returns the live list, not a copy, so a caller that modifies it changes the presenter's
        // state directly.
        return chatMessageList;
    }


    @Override
    public void showHistory(int position, List<BaseMessage> history){
        final List<BaseMessageItem> v3List = new ArrayList<>();
        for (int i = 0; i < history.size(); i++) {
            BaseMessage message = history.get(i);
            if (null == message) {
                continue;
            }
            BaseMessageItem baseMessageItem = createChatItem(message);
            if (null != baseMessageItem) {
                v3List.add(baseMessageItem);
            }
        }
        getMenuItems().addAll(position, v3List);
        sortMessages();
        // Must run after sorting, because each flag depends on the time of the previously shown
        // item in list order.
        updateShowTime();
    }

    /**
     * Appends at the end without sorting. If createChatItem returns null, nothing is added, but
     * show-time flags are still recomputed.
     */
    public void addMessage(BaseMessage baseMessage) {
        BaseMessageItem baseMessageItem = createChatItem(baseMessage);
        if (null != chatMessageList && null != baseMessageItem) {
            synchronized (chatMessageList) {
                chatMessageList.add(baseMessageItem);
            }
        }
        updateShowTime();
    }

    /**
     * Maps subtypes -1, 1, 2, 3, 4, 6, 7 and 8 to item classes. Any other value, such as 5,
     * returns null, and every caller here skips a null item.
     */
    public BaseMessageItem createChatItem(BaseMessage message) {
        BaseMessageItem item = null;
        if (null == message) {
            return null;
        }
        if (message.msgSubType == -1) {
            item = new ReceivingBusinessTripItem(message, sourceType);
        } else if (message.msgSubType == 1) {
            item = new TextReceiveMsgItem(message);
        } else if (message.msgSubType == 2) {
            item = new LinkMsgItem(message);
        } else if (message.msgSubType == 3) {
            item = new CardItem(message);
        } else if (message.msgSubType == 4) {
            item = new CardListItem(message);
        } else if (message.msgSubType == 6) {
            item = new TextSendMsgItem(message);
        } else if (message.msgSubType == 7) {
            item = new BugSendMsgItem(message);
        } else if (message.msgSubType == 8) {
            // Subtype 8 becomes a BusinessTripItem only when both checks pass. For example, status
            // 3 with an empty title, or status 2 with a title, gives a ReceivingBusinessTripItem.
            boolean isNormal = message.msgStatus == 3;
            boolean hasTitle = !TextUtils.isEmpty(message.title);
            boolean isNormalTrip = isNormal && hasTitle;
            item = isNormalTrip ? new BusinessTripItem(message, sourceType) : new ReceivingBusinessTripItem(message, sourceType);
        }
        return item;
    }

    @Override
    public void clearView() {
        if (null != chatMessageList) {
            chatMessageList.clear();
        }
    }

    @Override
    public int getCount() {
        return chatMessageList == null  ?  0    :   chatMessageList.size();
    }

    //对列表排序
    public void sortMessages() {
        if (null == chatMessageList || chatMessageList.isEmpty()) {
            return;
        }
        UcsLogger.logDebug(tag, "sortChatMsgList chatMessageList.size()= " + chatMessageList.size());
        synchronized (chatMessageList) {
            List<BaseMessageItem> list = new ArrayList<>();
            list.addAll(chatMessageList);
            Collections.sort(list);
            chatMessageList.clear();
            chatMessageList.addAll(list);
        }
    }

    @Override
    public void showTitle(String chatUri, String title) {
        UcsLogger.logInfo(tag, "enterAiRobotChatRoom reqId=" + chatUri);
        isLoading = true;
        try {
            AiChatManager.getInstance().didEnterItRobotChatRoom(chatUri, title);
        } catch (SdkException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void setLoading(boolean b) {
        this.isLoading = b;
    }

    @Override
    public void setEnabled(boolean b) {
        this.isEnd = b;
    }

    /**
     * @return true 表示已添加新消息
     */
    @Override
    public boolean appendMessage(BaseMessage message, boolean addItem) {
        UcsLogger.logInfo(tag, "saveOrUpdate message=" + message);
        boolean isAdded = false;
        //消息ID相同时，检查消息体信息
        int existIndex = -1;
        BaseMessageItem existItem = null;
        if (null == chatMessageList || null == message) {
            return false;
        }
        for (int i = 0, size = chatMessageList.size(); i < size; i++) {
            BaseMessageItem item = chatMessageList.get(i);
            if (null == item) {
                continue;
            }
            BaseMessage existMessage = item.getMessage();
            String existMsgId = existMessage.msgId;
            if (TextUtils.isEmpty(existMsgId)) {
                continue;
            }
            // An incoming message with a null msgId never matches, because equals(null) is false,
            // so it is treated as new.
            if (existMsgId.equals(message.msgId)) {
                existIndex = i;
                existItem = item;
                break;
            }
        }

        if (null == existItem) {
            if (addItem) {
                addMessage(message);
                isAdded = true;
                UcsLogger.logInfo(tag, "saveOrUpdate addToChatMessageList " + message.msgId);
            }
            return isAdded;
        }

        if (existIndex != -1) {
            BaseMessage existMessage = existItem.getMessage();
            // Writes into the caller's message object. For example, if the existing content is
            // "abc" and an incoming subtype 6 message carries "xyz", it leaves with "abc". Any
            // other subtype keeps its own content unless that content is empty.
            if (message.msgSubType == 6 ||
                    TextUtils.isEmpty(message.content)) {   //保留原有消息content
                message.content = existMessage.content;
            }

            // Rebuilding lets a changed subtype or status pick a different item class. If the new
            // message maps to no class, the old item stays in place.
            BaseMessageItem replaceItem = createChatItem(message);
            if (null != replaceItem) {
                chatMessageList.set(existIndex, replaceItem);
            }
            UcsLogger.logInfo(tag, "saveOrUpdate updateMessage msgId= " + message.msgId + ",existIndex=" + existIndex);
        }
        return isAdded;
    }


    @Override
    public void showMessage(int questionId, String title, int relatedQuestionNum, String emailAddress) {
        UcsLogger.logInfo(tag, "[sendTxtQueryMsg] ,originType" + questionId + ",content" + title + ",recommendSize" + relatedQuestionNum);
        MainService.checkMoaStatus();
        final ItRobotMessageContent itRobotMessageContent = new ItRobotMessageContent(1, questionId,
                title, relatedQuestionNum, emailAddress);
        itRobotMessageContent.account = LoginUtil.getUserNo();
        itRobotMessageContent.senderUri = LoginUtil.getSipUri();
        itRobotMessageContent.senderName = LoginUtil.getChineseName();
        itRobotMessageContent.senderNameEn = LoginUtil.getChineseName();
        itRobotMessageContent.content = title;
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    Msg resultMsg = AiChatManager.getInstance().sendMsgNew(
                            StringUtils.getUniqueStrId(), itRobotMessageContent);
                    if (null == resultMsg) {
                        return;
                    }
                    UcsLogger.logInfo(tag, "[sendTxtQueryMsg] resultMsg=" + resultMsg.testRobotMsgSring());
                    EventBus.getDefault().post(new AfterSendMessageSessionEvent(AiMsgUtil.getItRobotChatUri(),
                            AiMsgUtil.toRobotMsg(resultMsg)));
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showChoice(String content, String msgId, int type, int page) {
        UcsLogger.logInfo(tag, "[queryQuestionList] type" +
                type + ",page" + page);
        MainService.checkMoaStatus();
        //替换消息体中questionCardList的page
        updateQuestionPage(msgId, type, page);
        final ItRobotMessageContent itRobotMessageContent = new ItRobotMessageContent(type, page);
        itRobotMessageContent.account = LoginUtil.getUserNo();
        itRobotMessageContent.senderUri = LoginUtil.getSipUri();
        itRobotMessageContent.senderName = LoginUtil.getChineseName();
        itRobotMessageContent.senderNameEn = LoginUtil.getChineseName();
        itRobotMessageContent.content = content;
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    Msg resultMsg = AiChatManager.getInstance().sendMsgNew(StringUtils.getUniqueStrId(),
                            itRobotMessageContent);
                    BaseMessage baseMessage = AiMsgUtil.toRobotMsg(resultMsg);

                    if (null == baseMessage) {
                        return;
                    }
                    baseMessage.content = content;
                    baseMessage.msgSubType = 6;

                    UcsLogger.logInfo(tag, "[queryQuestionList] resultMsg=" + resultMsg.testRobotMsgSring());
                    EventBus.getDefault().post(new AfterSendMessageSessionEvent(AiMsgUtil.getItRobotChatUri(),
                            baseMessage));
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改本地
     */
    private void updateQuestionPage(String msgId, int questionAction, int page) {
        UcsLogger.logInfo(tag, "replaceRobotQuestionPage msgId=" + msgId);
        if (null == chatMessageList) {
            return;
        }
        BaseMessageItem existItem = null;
        for (BaseMessageItem item : chatMessageList) {
            if (null == item) {
                continue;
            }
            String existMsgId = item.getMessage().msgId;
            if (TextUtils.isEmpty(existMsgId)) {
                continue;
            }
            if (existMsgId.equals(msgId)) {
                UcsLogger.logInfo(tag, "replaceRobotQuestionPage existMsgId=" + existMsgId);
                existItem = item;
                break;
            }
        }
        if (null == existItem) {
            return;
        }

        UcsLogger.logInfo(tag, "replaceRobotQuestionPage ...do this");
        List<QuestionCard> questionCardList = ((RobotMsg) existItem.getMessage()).questionCardList;
        if (null == questionCardList) {
            return;
        }
        for (QuestionCard questionCard : questionCardList) {
            if (questionCard.type == questionAction) {
                questionCard.page = page;
            }
        }
    }

    @Override
    public void showRobotMsg(RobotMsg robotMsg) {
        UcsLogger.logInfo(tag, "[reSendAiRobotMsg] robotMsg=" + robotMsg.msgId);
        MainService.checkMoaStatus();
        final ItRobotMessageContent itRobotMessageContent = AiMsgUtil.toItRobotContent(robotMsg);
        final String msgId = robotMsg.msgId;
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    Msg resultMsg = AiChatManager.getInstance().sendMsgNew(
                            StringUtils.getUniqueStrId(), itRobotMessageContent);
                    EventBus.getDefault().post(new AfterSendMessageEvent2(msgId,
                            AiMsgUtil.toRobotMsg(resultMsg)));
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 替换本地id和更新状态
     */
    @Override
    public void updateMessage(String msgId, BaseMessage message) {
        UcsLogger.logInfo(tag, "replaceMsgId oldMsgId=" + msgId);
        if (null == chatMessageList) {
            return;
        }
        BaseMessageItem existItem = null;
        for (BaseMessageItem item : chatMessageList) {
            if (null == item) {
                continue;
            }
            String existMsgId = item.getMessage().msgId;
            if (TextUtils.isEmpty(existMsgId)) {
                continue;
            }
            if (existMsgId.equals(msgId)) {
                UcsLogger.logInfo(tag, "replaceMsgId existMsgId=" + existMsgId);
                existItem = item;
                break;
            }
        }
        if (null == existItem) {
            return;
        }
        existItem.getMessage().msgStatus = message.msgStatus;
        existItem.getMessage().msgId = message.msgId;
        UcsLogger.logInfo(tag, "replaceMsgId oldMsgId=" + msgId + ",newMsgId=" + message.msgId);
    }


    @Override
    public void showText(String testUniqueId) {
        UcsLogger.logInfo(tag, "[sendHelloMsg] ");
        MainService.checkMoaStatus();
        ItRobotMessageContent itRobotMessageContent = new ItRobotMessageContent();
        itRobotMessageContent.account = LoginUtil.getUserNo();
        itRobotMessageContent.requestType = 4;
        itRobotMessageContent.basicType = 1;
        itRobotMessageContent.chatRoomUri = AiMsgUtil.getItRobotChatUri();
        itRobotMessageContent.msgType = 31;
        itRobotMessageContent.messageAttributeMode = 0;
        itRobotMessageContent.chatRoomType = 5;
        itRobotMessageContent.chatRoomSubType = 0;
        itRobotMessageContent.isForward = false;
        itRobotMessageContent.direction = 0;
        itRobotMessageContent.senderUri = LoginUtil.getSipUri();
        itRobotMessageContent.senderName = LoginUtil.getChineseName();
        itRobotMessageContent.senderNameEn = LoginUtil.getChineseName();
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    Msg retMsg = AiChatManager.getInstance().sendMsgNew(testUniqueId, itRobotMessageContent);
                    if (null == retMsg) {
                        return;
                    }
                    UcsLogger.logInfo(tag, "[sendHelloMsg] retMsg=" +
                            retMsg.testRobotMsgSring());
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 每5min算一次时间
     */
    public void updateShowTime() {
        if (null == chatMessageList || chatMessageList.size() < 1) {
            return;
        }

        int size = chatMessageList.size();
        long lastTime = 0;
        for (int index = 0; index < size; index++) {
            // Items are never null here, because every path that stores an item here drops null
            // items.
            BaseMessage item = chatMessageList.get(index).getMessage();
            long now = item.getShowTime();
            if (0 == index) {
                lastTime = now;
                item.isShowTime = true;
                continue;
            }
            if ((now - lastTime) >= 5 * 60 * 1000L) {
                item.isShowTime = true;
                lastTime = now;
                continue;
            }
            item.isShowTime = false;
        }
    }

    @Override
    public void showHint(String msgId) {
        BaseMessageItem existItem = null, deleteItem;
        if (null == chatMessageList) {
            return;
        }
        for (BaseMessageItem item : chatMessageList) {
            if (null == item) {
                continue;
            }
            String existMsgId = item.getMessage().msgId;
            UcsLogger.logInfo(tag, "deleteMsg existMsgId=" + existMsgId);
            if (TextUtils.isEmpty(existMsgId)) {
                continue;
            }
            if (existMsgId.equals(msgId)) {
                existItem = item;
                break;
            }
        }
        if (null == existItem) {
            return;
        }

        deleteItem = existItem;
        chatMessageList.remove(deleteItem);

        BaseMessage deleteMessage = deleteItem.getMessage();
        if (deleteMessage.msgSubType == 8) {
            try {
                MsgManager.getInstance().delMsg(StringUtils.getUniqueStrId(), msgId, AiMsgUtil.getItRobotChatUri());
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean hasItem(String msgId) {
        if (null == chatMessageList || chatMessageList.isEmpty()) {
            return false;
        }
        for (BaseMessageItem item : chatMessageList) {
            if (null == item) {
                continue;
            }
            String existMsgId = item.getMessage().msgId;
            UcsLogger.logInfo(tag, "deleteMsg existMsgId=" + existMsgId);
            if (TextUtils.isEmpty(existMsgId)) {
                continue;
            }
            if (existMsgId.equals(msgId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseMessage getLastMessage() {
        if (null != chatMessageList && !chatMessageList.isEmpty()) {
            return chatMessageList.get(chatMessageList.size() - 1).getMessage();
        }
        return null;
    }

    @Override
    public void showTextWithType(final String chatUri, int start) {
        UcsLogger.logDebug(tag, "loadUnReadData start recipientUri：" + chatUri + " isLoading:" + isLoading);
        // The flag stays set after this request until setLoading resets it, or the request throws.
        isLoading = true;
        isUnreadLoaded = true;
        try {
            MsgManager.getInstance().getMessageAtChatRoom(chatUri, 2, 0, start);
        } catch (SdkException e) {
            isLoading = false;
            e.printStackTrace();
        }
    }

    @Override
    public void showStatus(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public int getPosition() {
        return sourceType;
    }

    @Override
    public void showHintWithCode(final String chatUri, int count) {
        UcsLogger.logDebug(tag, "loadMoreHistoryMsg  recipientUri：" + chatUri + " isLoading:" + isLoading + " isEnd:" + isEnd);
        // Only one history load runs at a time, until setLoading(false) clears the flag. Once
        // isEnd is set, the view's refresh is only ended. This path needs onResult (the view) to have been
        // called first.
        if (isLoading) {
            return;
        } else if (isEnd) {
            view.onRefresh();
            return;
        }
        isLoading = true;
        // With an empty list the request is anchored at 0. Otherwise it uses the first item's mid,
        // which is the earliest only if the list has been sorted.
        int startMid = 0;
        if (null != chatMessageList) {
            synchronized (chatMessageList) {
                if (!chatMessageList.isEmpty()) {
                    startMid = chatMessageList.get(0).getMessage().mid;
                }
            }
        }
        try {
            MsgManager.getInstance().getMessageAtChatRoom(chatUri, 1, count, startMid);
        } catch (SdkException e) {
            isLoading = false;
            e.printStackTrace();
        }
    }
}
