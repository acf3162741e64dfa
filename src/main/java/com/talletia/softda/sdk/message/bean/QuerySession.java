package com.talletia.softda.sdk.message.bean;

/**
 * One session of a message search's result: the chat, how many of its messages matched, and the
 * last matching message.
 */
public class QuerySession implements Cloneable
{
    public String chatRoomUri;

    /** 命中的消息数 */
    public int queryMsgNum;

    public String lastMsgID;

    public String lastMsgContent;

    /** 最后一条命中消息的行号 */
    public int rowId;

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public String toString()
    {
        return "QuerySession{" + "chatRoomUri='" + chatRoomUri + '\'' + ", queryMsgNum=" + queryMsgNum
                + ", lastMsgID='" + lastMsgID + '\'' + ", rowId=" + rowId + '}';
    }
}
