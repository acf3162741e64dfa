/*
 * Carries one batch of incoming receipt counts for a conversation; the scheduler's receive task
 * reads the uri and the map from message ID to count, and turns each entry into a message update.
 */
package com.talletia.softda.moa.receipt.bean;

import java.util.HashMap;
import java.util.Map;

public class ReceiptReceiveBean
{
    private int chatType;
    private String uri;
    /**
     * setMsgMap stores the caller's map itself, so later changes to that map show through here.
     */
    private Map<String, Integer> msgMap = new HashMap<>();

    public void setChatType(int chatType)
    {
        this.chatType = chatType;
    }

    public String getUri()
    {
        return uri;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }

    public Map<String, Integer> getMsgMap()
    {
        return msgMap;
    }

    public void setMsgMap(Map<String, Integer> msgMap)
    {
        this.msgMap = msgMap;
    }

    @Override
    public String toString()
    {
        return "chatType[" + chatType + "] " +
                "uri[" + uri + "] " +
                "msgMap[" + msgMap + "]";
    }
}
