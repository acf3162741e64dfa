/*
 * Holds the result of a message or session operation: notify type, success flag, result code,
 * request id and the affected session data, single or as a list.
 */
package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;

/**
 * 消息操作返回结果实体数据
 *
 */
public class MsgOperateResult implements Cloneable
{
    public int notifyType;
    public boolean success;
    public int resultCode;
    public String reqId;
    public SessionInfo sessionInfo;
    public String chatRoomUri;
    public MergeFavoriteMsg mergeFavoriteMsg;
    public int chatRoomUpdateType;
    public ArrayList<SessionInfo> sessionInfoList;

    /**
     * Starts from Object's field copy, then swaps sessionInfo and each sessionInfoList element for
     * their clone() results in a new list of the same order; mergeFavoriteMsg keeps pointing at
     * the original's object. A null list element throws NullPointerException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        MsgOperateResult cloneMsgResult = null;
        cloneMsgResult = (MsgOperateResult)super.clone();
        if (null != sessionInfo)
        {
            cloneMsgResult.sessionInfo = (SessionInfo)sessionInfo.clone();
        }
        if (null != sessionInfoList)
        {
            cloneMsgResult.sessionInfoList = new ArrayList<>();
            // The loop variable shadows the sessionInfo field, so inside the loop the name means
            // the list element.
            for (SessionInfo sessionInfo : sessionInfoList)
            {
                cloneMsgResult.sessionInfoList.add((SessionInfo)sessionInfo.clone());
            }
        }
        return cloneMsgResult;
    }

    /**
     * mergeFavoriteMsg is not printed.
     */
    @Override
    public String toString()
    {
        return "MsgOperateResult{" +
            "notifyType=" + notifyType +
            ", success=" + success +
            ", resultCode=" + resultCode +
            ", reqId='" + reqId + '\'' +
            ", chatRoomUri='" + chatRoomUri + '\'' +
            ", sessionInfo=" + sessionInfo +
            ", chatRoomUpdateType=" + chatRoomUpdateType +
            ", sessionInfoList=" + sessionInfoList +
            '}';
    }
}
