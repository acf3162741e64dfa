/*
 * Holds the outcome of a message search: result and notify codes, the request id, counters, and
 * two lists, one of single messages and one of sessions. clone returns a copy with new lists that
 * hold clones of each element, and toString prints list sizes instead of list contents.
 */
package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;

public class QueryMsgsResult implements Cloneable{
    /** 通知类型值 */
    public int notifyType = -1;
    /** 结果码 */
    public int resultCode = -1;
    /** 查询请求对应ID */
    public String reqId;
    /** 总消息数，0表示无消息 */
    public int msgNum;
    /** 搜索到的总会话数量 */
    public int sessionsNum;

    /** 群聊URI */
    public String chatRoomUri;
    /** 搜索到的单条消息列表 */
    public ArrayList<Msg> msgList;

    public ArrayList<QuerySession> sessionInfoList;

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies the int fields and the String and list references. The two lists are
        // then replaced with fresh ones, so adding or removing items on the copy leaves the
        // original's lists untouched.
        QueryMsgsResult copy = (QueryMsgsResult) super.clone();
        if (null != msgList)
        {
            copy.msgList = new ArrayList<Msg>();
            for (Msg msgInfo:msgList)
            {
                copy.msgList.add((Msg)msgInfo.clone());
            }
        }
        if (null != sessionInfoList)
        {
            copy.sessionInfoList = new ArrayList<QuerySession>();
            for (QuerySession msgInfo:sessionInfoList)
            {
                copy.sessionInfoList.add((QuerySession)msgInfo.clone());
            }
        }
        return copy;
    }

    @Override
    public String toString()
    {
        // A null list prints as 0, the same as an empty one.
        return "QueryMsgsResult{" + "notifyType=" + notifyType + ", resultCode=" + resultCode + ", reqId='" + reqId + '\'' +
                ", msgNum=" + msgNum + ", sessionsNum=" + sessionsNum +  ", msgList.size="
                + (null == msgList ? "0" : msgList.size()) +
                ", sessionInfoList=" + (null == sessionInfoList ? "0" : sessionInfoList.size()) + '}';
    }
}
