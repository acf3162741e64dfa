/*
 * Set once in the constructor: the session uri goes to BaseMsgEvent, resultCode gives the recall's
 * outcome and message the recalled message, so listeners must check it for null.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

/**
 * Result of recalling a message; the message may be null.
 */
public class RecallResultEvent extends BaseMsgEvent
{
    private int resultCode;
    private ImMessage message;

    public RecallResultEvent(String sessionUri, int resultCode, ImMessage message)
    {
        super(sessionUri);
        this.resultCode = resultCode;
        this.message = message;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public ImMessage getMessage()
    {
        return message;
    }
}
