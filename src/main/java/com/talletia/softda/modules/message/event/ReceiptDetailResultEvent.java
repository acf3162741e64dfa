/*
 * Holds one answer to a receipt-detail request, matched by reqId and msgId; every field is set in
 * the constructor and only read afterward. The read and unread counts are passed in separately
 * rather than computed from the map, so nothing here keeps them in step with its entries. It
 * carries no session uri.
 */
package com.talletia.softda.modules.message.event;

import java.util.Map;

/**
 * Read receipt detail of a message: member uri to 1 (read) or 0 (unread), with the counts.
 */
public class ReceiptDetailResultEvent
{
    private String reqId;
    private String msgId;
    private Map<String, Integer> map;
    private int readedCount;
    private int unreadCount;
    private int resultCode;

    public ReceiptDetailResultEvent(String reqId, String msgId, Map<String, Integer> map, int readedCount,
                                    int unreadCount, int resultCode)
    {
        this.reqId = reqId;
        this.msgId = msgId;
        this.map = map;
        this.readedCount = readedCount;
        this.unreadCount = unreadCount;
        this.resultCode = resultCode;
    }

    public String getReqId()
    {
        return reqId;
    }

    public String getMsgId()
    {
        return msgId;
    }

    public Map<String, Integer> getMap()
    {
        return map;
    }

    public int getReadedCount()
    {
        return readedCount;
    }

    public int getUnreadCount()
    {
        return unreadCount;
    }

    public int getResultCode()
    {
        return resultCode;
    }
}
