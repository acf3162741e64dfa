package com.talletia.softda.ai.contract;

import com.talletia.softda.ai.chat.item.BaseMessageItem;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.RobotMsg;

import java.util.List;

/**
 * Groups the callback contracts used by the robot chat screen; the nested types hold no state of
 * their own.
 */
public interface RobotCallbacks {

    /**
     * Custom listener
     */
    public interface RobotListener {
    }

    /**
     * Has a single abstract method, so a lambda can implement it.
     */
    public interface Refreshable {
        void onRefresh();
    }

    /**
     * The chat view is also a ResultCallback of Refreshable: it receives a Refreshable through
     * onResult and can later call onRefresh on it.
     */
    public interface RobotChatView extends ResultCallback<Refreshable> {

        /**
         * Show message
         */
        public void showMessage(int from, String message, int errorCode, String errorDesc);

        /**
         * Show history
         */
        public void showHistory(int errorCode, List<BaseMessage> items);

        /**
         * Show robot status
         */
        public void showStatus(int robotStatus);

        /**
         * Show loading
         */
        public void setLoading(boolean loading);

        /**
         * Show choice
         */
        public void showChoice(String mTitle, String choice, int total, int index);

        /**
         * Show hint
         */
        public void showHint(String hint);

        /**
         * Show hint with a code
         */
        public void showHintWithCode(String hint, int code);

        /**
         * Show title
         */
        public void showTitle(String chatTitle, String chatSubTitle);

        /**
         * Show robot message
         */
        public void showRobotMsg(RobotMsg message);

        /**
         * Show text
         */
        public void showText(String message);

        /**
         * Append message
         */
        public boolean appendMessage(BaseMessage message, boolean isCached);

        /**
         * Has item?
         */
        public boolean hasItem(String msgId);

        /**
         * Get count
         */
        public int getCount();

        /**
         * Set avaliable
         */
        public void setEnabled(boolean isEnabled);

        /**
         * Clear view
         */
        public void clearView();

        /**
         * Get last message
         */
        BaseMessage getLastMessage();

        /**
         * Show text with type
         */
        void showTextWithType(String eventText, int textType);

        /**
         * get position
         */
        int getPosition();

        /**
         * update message
         */
        void updateMessage(String key, BaseMessage baseMessage);


        /**
         * Get menu items
         */
        List<BaseMessageItem> getMenuItems();
    }
}
