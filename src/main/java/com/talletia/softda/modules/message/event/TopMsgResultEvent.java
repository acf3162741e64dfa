/*
 * One event covers set, cancel and query alike, so a listener reads type to tell which operation
 * answered and reqId to match its request; success and resultCode give the outcome, and
 * BaseMsgEvent holds the session uri.
 */
package com.talletia.softda.modules.message.event;

/**
 * Result of a top-message operation in the chat sessionUri (type 1 set, 2 cancel, 3 query).
 */
public class TopMsgResultEvent extends BaseMsgEvent
{
    private boolean success;
    private int resultCode;
    private String reqId;
    private int type;

    public TopMsgResultEvent(boolean success, int resultCode, String sessionUri, String reqId, int type)
    {
        super(sessionUri);
        this.success = success;
        this.resultCode = resultCode;
        this.reqId = reqId;
        this.type = type;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public String getReqId()
    {
        return reqId;
    }

    public int getType()
    {
        return type;
    }
}
