/*
 * Resends a failed outgoing message from its chat row. The adapter sets the message and the row's
 * holder. A click asks MsgManager to resend the message by its id under a fresh request id. Only
 * if that succeeds does it set fileState to 4 and swap the row's retry view for a progress
 * indicator.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.view.View;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemGifHolder;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemTextSendHolder;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.UcsLogger;

public class ResendClickListener implements View.OnClickListener {
    private ImMessage message;
    private ChattingUI chattingUI;
    /**
     * The holder must match the message's send type: a ChattingItemTextSendHolder for type 0 and a
     * ChattingItemGifHolder for type 1, or the cast in onClick throws.
     */
    private ChattingItemHolder holder;

    public ResendClickListener(ChattingUI chattingUI) {
        this.chattingUI = chattingUI;
    }

    public void setMessage(ImMessage message) {
        this.message = message;
    }

    public void setHolder(ChattingItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        UcsLogger.logDebug("ReSendClickListener","ReSendClickListener Click[" + message + "]");
        if ((message == null) || (chattingUI == null)) {
            return;
        }
        // A send type other than 0 or 1 falls through with no resend.
        if (message.getPubAccMsgTypeSend() == 0) {
            // 重发文本消息
            try {
                // A new request id is made on every click, so each retry is a separate request for
                // the same messageId.
                String requestId = StringUtils.getUniqueStrId();
                MsgManager.getInstance().resendMsg(requestId, message.messageId);
            } catch (SdkException e) {
                e.printStackTrace();
                return;
            }
            // The state and progress UI switch to sending only when resendMsg did not throw; on
            // failure the resend icon stays so the user can try again.
            message.fileState = 4;
            ChattingItemTextSendHolder textSendHolder = (ChattingItemTextSendHolder) holder;
            textSendHolder.resendIcon.setVisibility(View.GONE);
            textSendHolder.sendingBar.setVisibility(View.VISIBLE);
        } else if (message.getPubAccMsgTypeSend() == 1) {
            // 重发图片消息
            try {
                String requestId = StringUtils.getUniqueStrId();
                MsgManager.getInstance().resendMsg(requestId, message.messageId);
            } catch (SdkException e) {
                e.printStackTrace();
                return;
            }
            message.fileState = 4;
            ChattingItemGifHolder Holder = (ChattingItemGifHolder) holder;
            Holder.coverView.setVisibility(View.GONE);
            Holder.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
