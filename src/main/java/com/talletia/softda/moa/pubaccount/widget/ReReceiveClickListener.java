/*
 * Requests that a message be received again. A click posts a ReReceiveMsgEvent on the default
 * EventBus carrying the chat URI and the row position given to setPosition.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.view.View;

import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgActivity;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgHisActivity;
import com.talletia.softda.modules.message.event.ReReceiveMsgEvent;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息重收监听
 *
 */
public class ReReceiveClickListener implements View.OnClickListener {

    private static String TAG = "n";

    private ChattingUI chattingUI;

    /**
     * Stays 0 until setPosition is called, so the owning row must set it each time it is bound.
     */
    private int position;

    public ReReceiveClickListener(ChattingUI chattingUI) {
        this.chattingUI = chattingUI;

    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        if (chattingUI != null) {
            ReReceiveMsgEvent reReceiveMsgEvent = new ReReceiveMsgEvent(chattingUI.getChatUri(),
                    position);
            UcsLogger.logInfo(TAG, "onClick to ReReceiveMsg position=" + position);

            // flag 0: chat screen, 1: history screen
            if (chattingUI instanceof PubAccMsgActivity) {
                reReceiveMsgEvent.setFlag(0);
            } else if (chattingUI instanceof PubAccMsgHisActivity) {
                reReceiveMsgEvent.setFlag(1);
            }

            EventBus.getDefault().post(reReceiveMsgEvent);
        }

    }

}
