/*
 * Declares the chat screen's contract. ChatView can only show and hide a loading state.
 * ChatPresenter keeps the message list and edits it, and it also sends, deletes, marks read,
 * recalls and forwards messages. ChatModelTag is an empty marker that ChatModel implements. Only
 * signatures appear here, so these interfaces fix the shape of each call but not its behaviour,
 * ordering or threading.
 */
package com.talletia.softda.modules.message.chat;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.ModuleCallback;
import com.talletia.softda.sdk.message.bean.ChatTopMsg;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public interface ChatContract
{
    /**
     * Has no methods, so it only tags a class as the chat model.
     */
    interface ChatModelTag
    {
    }

    interface ChatView
    {
        void showLoading();
        
        void hideLoading();
    }
    
    /**
     * Extends ModuleCallback parameterised with ChatView, which ties each presenter to that view
     * type.
     */
    interface ChatPresenter extends ModuleCallback<ChatView>
    {
        void onResume();
        
        List<ImMessage> getMessages();
        
        void setSessionType(String sessionUri, int sessionType);
        
        void addMessage(ImMessage message);
        
        void addMessages(int position, List<ImMessage> messages);
        
        void replaceMessage(String oldKey, ImMessage message);
        
        void removeMessage(ImMessage message);
        
        int getMessageType(int position);
        
        /**
         * Takes a boxed Long, so callers can pass null. How null is treated depends on the
         * implementation.
         */
        void markRead(Long timestamp);
        
        boolean isRecallable(ImMessage message);
        
        int getUnreadCount();
        
        void setAutoLoad(boolean isAutoLoad);
        
        void refresh();
        
        void onPause();
        
        void setRefreshing(boolean isRefresh);
        
        void clearMessages();
        
        void setVisible(boolean isVisible);
        
        void setSessionUri(String sessionUri);
        
        void loadMessages(String sessionUri);
        
        ImMessage getMessage(int position);
        
        void setTopMessage(String sessionUri, ChatTopMsg message);
        
        void updateStatus(String suTo, int num);
        
        void updateMessage(ImMessage message);
        
        void updateProgress(String suTo, int num);
        
        /**
         * The batch is a HashMap keyed by String, so it can hold at most one message per key. A
         * second put under the same key replaces the first before this call is made.
         */
        void sendMessageBatch(HashMap<String, ImMessage> messages, String sessionUri, String transId, String clientId);
        
        void sendCardMessage(String sessionUri, int sessionType, String subject, String content, int talkType,
                             int msgType);
        
        void sendFile(String sessionUri, String tag, String memfileId);
        
        /**
         * The ids arrive as a HashSet, so duplicates are already collapsed and the iteration order
         * is unspecified.
         */
        void deleteMessages(HashSet<String> idSet, String sessionUri);
        
        void downloadFile(ImMessage message);
        
        void saveDraft(String sessionUri, String content);
        
        void resendMessage(ImMessage message);
        
        void markMessagesRead(List<String> messages);
        
        /**
         * Returns a decision and takes no action, so it can be asked without side effects in the
         * shown contract.
         */
        boolean canRecall(boolean selfRecall, int chatType, ImMessage message);
        
        boolean canForward(boolean isText, int chatType, ImMessage message);
        
        int getMessageIndex(int msgId);
        
        /**
         * Takes both a position and a message, so an implementation can compare the message held
         * at that position with the one passed in.
         */
        boolean checkMessage(int position, ImMessage message2);
    }
    
}
