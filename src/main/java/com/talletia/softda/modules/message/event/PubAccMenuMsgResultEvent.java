/*
 * Holds a menu message answer: reqId matches it to the sender's request, success and resultCode
 * give the outcome, and msg is the SDK message returned. Unlike the session events it extends
 * nothing and carries no session uri.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.sdk.message.bean.Msg;

/**
 * Answer to a public account menu message sent under reqId.
 */
public class PubAccMenuMsgResultEvent
{
    private String reqId;
    private boolean success;
    private int resultCode;
    private Msg msg;

    public PubAccMenuMsgResultEvent(String reqId, boolean success, int resultCode, Msg msg)
    {
        this.reqId = reqId;
        this.success = success;
        this.resultCode = resultCode;
        this.msg = msg;
    }

    public String getReqId()
    {
        return reqId;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public Msg getMsg()
    {
        return msg;
    }
}
