package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

/**
 * Progress or result of an original-file (or sub-message attachment) download of one message.
 * type: 1 progress, 2 failed, 3 finished. A combined message's sub-message, when set, is the one
 * whose attachment changed; the message is then its parent.
 */
public class OriginalFilePercentResultEvent extends BaseMsgEvent
{
    private ImMessage message;
    private int type;
    private int resultCode;
    private boolean success;
    private ImMessage subMsg;

    public OriginalFilePercentResultEvent(String sessionUri, ImMessage message, int type, int resultCode)
    {
        super(sessionUri);
        this.message = message;
        this.type = type;
        this.resultCode = resultCode;
    }

    public ImMessage getMessage()
    {
        return message;
    }

    public int getType()
    {
        return type;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public ImMessage getSubMessage()
    {
        return subMsg;
    }

    public void setSubMsg(ImMessage subMsg)
    {
        this.subMsg = subMsg;
    }

    public boolean isSubMsg()
    {
        return subMsg != null;
    }

    /**
     * Id of the parent message of the sub-message; null without a message.
     */
    public String getParentMsgId()
    {
        return message == null ? null : message.messageId;
    }

    @Override
    public String toString()
    {
        return "OriginalFilePercentResultEvent{sessionUri='" + sessionUri + "', type=" + type + ", resultCode="
                + resultCode + ", success=" + success + ", subMsg=" + isSubMsg() + '}';
    }
}
