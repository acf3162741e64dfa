/*
 * Describes one outgoing read-receipt batch: the message IDs to acknowledge, the sip they go to
 * and the session ID that keys the batch in ReceiptCache. The scheduler merges single-ID beans per
 * sip, and its send task passes the session ID, ID list and sip to MsgManager.
 */
package com.talletia.softda.moa.receipt.bean;

import java.util.ArrayList;

public class ReceiptSendBean
{
    private int chatType;
    /**
     * Not kept in step with the list; callers set it to the list size after filling the list, as
     * the merge task does before queuing a batch.
     */
    private int msgIdCount = 0;
    private String sip;
    private String sessionID;
    private int retryCount = 0;
    /**
     * getMsgIdList returns this live list, which the merge task appends to in place.
     */
    private ArrayList<String> msgIdList = new ArrayList<>();

    public String getSip()
    {
        return sip;
    }

    public void setSip(String sip)
    {
        this.sip = sip;
    }

    public String getSessionID()
    {
        return sessionID;
    }

    public void setSessionID(String sessionID)
    {
        this.sessionID = sessionID;
    }

    public int getChatType()
    {
        return chatType;
    }

    public void setChatType(int chatType)
    {
        this.chatType = chatType;
    }

    public ArrayList<String> getMsgIdList()
    {
        return msgIdList;
    }

    public void setMsgIdList(ArrayList<String> msgIdList)
    {
        this.msgIdList = msgIdList;
    }

    public void setMsgIdCount(int msgIdCount)
    {
        this.msgIdCount = msgIdCount;
    }

    @Override
    public String toString()
    {
        return "chatType[" + chatType + "] " +
                "msgIdCount[" + msgIdCount + "] " +
                "sip[" + sip + "] " +
                "sessionID[" + sessionID + "] " +
                "msgIdList[" + msgIdList + "]";
    }
}
