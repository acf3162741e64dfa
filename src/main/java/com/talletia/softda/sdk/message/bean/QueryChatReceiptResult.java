package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;

/**
 * The read detail of one group message, as MsgManager hands it to the observer: the uris that
 * have read it and those that haven't (null when the engine sent none).
 */
public class QueryChatReceiptResult
{
    public String reqId;

    public String msgId;

    public int resultCode = -1;

    public ArrayList<String> readList;

    public ArrayList<String> unreadList;

    public ArrayList<Msg> msgList;

    @Override
    public String toString()
    {
        return "QueryChatReceiptResult{" + "reqId='" + reqId + '\'' + ", msgId='" + msgId + '\''
                + ", resultCode=" + resultCode
                + ", readList.size=" + (null == readList ? "0" : readList.size())
                + ", unreadList.size=" + (null == unreadList ? "0" : unreadList.size())
                + ", msgList.size=" + (null == msgList ? "0" : msgList.size()) + '}';
    }
}
