package com.talletia.softda.modules.message.event;

/**
 * The card URL query answered the request reqId; body is the server's answer.
 */
public class QueryCardUrlEvent
{
    private int resultCode;
    private String reqId;
    private String body;

    public QueryCardUrlEvent(int resultCode, String reqId, String body)
    {
        this.resultCode = resultCode;
        this.reqId = reqId;
        this.body = body;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public String getReqId()
    {
        return reqId;
    }

    public String getBody()
    {
        return body;
    }
}
