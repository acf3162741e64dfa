/*
 * Pairs the search's reqId with the session uri held by BaseMsgEvent and the hits found; the hits
 * are SessionSnapShot entries, stored as passed, and every field is set once in the constructor.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.SessionSnapShot;

import java.util.List;

/**
 * The text search in a chat room answered the request reqId.
 */
public class QueryTxtMsgsFinishedEvent extends BaseMsgEvent
{
    private String reqId;
    private List<SessionSnapShot> msgList;

    public QueryTxtMsgsFinishedEvent(String reqId, String sessionUri, List<SessionSnapShot> msgList)
    {
        super(sessionUri);
        this.reqId = reqId;
        this.msgList = msgList;
    }

    public String getReqId()
    {
        return reqId;
    }

    public List<SessionSnapShot> getMsgList()
    {
        return msgList;
    }
}
