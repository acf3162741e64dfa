/*
 * Carries a public account's fetched history to subscribers: the session uri goes to BaseMsgEvent,
 * reqId lets a listener match the answer to its own request, and resultCode holds the outcome. All
 * fields are set once in the constructor, the list stored as passed.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

import java.util.List;

/**
 * History messages of a public account arrived for the request reqId.
 */
public class PubAccHistoryMsgArrivedEvent extends BaseMsgEvent
{
    private String reqId;
    private int resultCode;
    private List<ImMessage> msgList;

    public PubAccHistoryMsgArrivedEvent(String reqId, int resultCode, String sessionUri, List<ImMessage> msgList)
    {
        super(sessionUri);
        this.reqId = reqId;
        this.resultCode = resultCode;
        this.msgList = msgList;
    }

    public String getReqId()
    {
        return reqId;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public List<ImMessage> getMsgList()
    {
        return msgList;
    }
}
