package com.talletia.softda.moa.pubaccount.pluginlib.model;

/**
 * The answer handed to the page's callback function, as JSON: a result code, a message and the
 * data of the call.
 */
public class MoaClientResult
{
    private String retMsgCode;

    private String retMsg;

    private Object response;

    public MoaClientResult(String retMsgCode, String retMsg, Object response)
    {
        this.retMsgCode = retMsgCode;
        this.retMsg = retMsg;
        this.response = response;
    }

    public String getRetMsgCode()
    {
        return retMsgCode;
    }

    public String getRetMsg()
    {
        return retMsg;
    }

    public Object getResponse()
    {
        return response;
    }
}
