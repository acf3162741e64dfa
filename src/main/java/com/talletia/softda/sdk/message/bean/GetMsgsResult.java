/*
 * Returns the outcome of a message or session query: success flag and result code, request ID,
 * paging and unread counters, chat room URI, message and session lists, an end flag and one
 * SessionInfo. notifyType and resultCode start at -1, so a result left unset carries neither zero
 * nor a listed notify type. clone gives a copy whose lists and session hold their own cloned
 * elements.
 */
package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;

public class GetMsgsResult implements Cloneable{
    
    /**
     * 大文件预览的通知类型   0查询群组大文件消息列表，1查询，预览url
     */
    public int notifyType = -1;

    /**
     * 状态：true，成功；false，失败
     */
    public boolean success;
    
    /**
     * 结果码
     */
    public int resultCode = -1;
    
    /**
     * 请求标识
     */
    public String reqId;
    
    /**
     * 结果集边界消息ID
     */
    public int boundaryMsgRowID;
    
    /**
     * 最后一条未读公告消息的RowID
     */
    public int lastUnreadBulletinMsgRowId;
    
    /**
     * 未读消息数
     */
    public int unReadMsgNum;
    
    /**
     * 未读会话数
     */
    public int unReadSessionNum;
    
    /**
     * 是否存在未读艾特消息
     */
    public boolean isExistAtMe;
    
    /**
     * 聊天会话URI
     */
    public String chatRoomUri;
    
    /**
     * 消息列表
     */
    public ArrayList<Msg> msgList;
    
    /**
     * 会话列表
     */
    public ArrayList<SessionInfo> sessionInfoList;
    
    /**
     * 是否已到底
     */
    public boolean isEnd;
    
    /**
     * 对应会话信息
     */
    public SessionInfo sessionInfo;
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // This is a shallow copy first. The three blocks below replace each non-null field that
        // holds Msg or SessionInfo objects, and leave null ones null.
        GetMsgsResult result = (GetMsgsResult)super.clone();
        
        if (null != msgList)
        {
            result.msgList = new ArrayList<Msg>();
            for (Msg msg : msgList)
            {
                // Each message is copied through Msg.clone, so the new list does not share its
                // entries with the source.
                result.msgList.add((Msg)msg.clone());
            }
        }
        
        if (null != sessionInfoList)
        {
            result.sessionInfoList = new ArrayList<SessionInfo>();
            for (SessionInfo sessionInfo : sessionInfoList)
            {
                result.sessionInfoList.add((SessionInfo)sessionInfo.clone());
            }
        }
        
        if (null != sessionInfo)
        {
            // Here sessionInfo is the field. The loop variable of the same name above is scoped to
            // its own loop.
            result.sessionInfo = (SessionInfo)sessionInfo.clone();
        }
        return result;
    }
    
    @Override
    public String toString()
    {
        // Lists print only their sizes, and a null list prints 0, so a null msgList and an empty
        // one look the same in logs. For example, a result holding three messages shows
        // msgList.size=3.
        return "GetMsgsResult{" + "notifyType=" + notifyType + ", success=" + success + ", resultCode=" + resultCode + ", reqId='"
                + reqId + '\'' + ", boundaryMsgRowID=" + boundaryMsgRowID + ", lastUnreadBulletinMsgRowId="
                + lastUnreadBulletinMsgRowId + ", unReadMsgNum=" + unReadMsgNum + ", unReadSessionNum="
                + unReadSessionNum + ", isExistAtMe=" + isExistAtMe + ", chatRoomUri='" + chatRoomUri + '\''
                + ", msgList.size=" + (null == msgList ? "0" : msgList.size()) + ", sessionInfoList.size="
                + (null == sessionInfoList ? "0" : sessionInfoList.size()) + ", isEnd=" + isEnd + ", sessionInfo="
                + sessionInfo + '}';
    }
}
