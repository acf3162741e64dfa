/*
 * Holds the result of a message operation, ranging from a single message and session to maps of
 * messages, chat-room notify infos and update infos, plus completion state for requests answered
 * in several parts. clone() gives a copy whose msg, sessionInfo and every map value are clones
 * placed in fresh HashMaps under the same keys, so changing those objects on the copy does not
 * reach the original.
 */
package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息操作返回结果实体数据
 *
 */
public class MsgResult implements Cloneable
{
    public String reqId;
    public String subMsgId;
    /**
     * type and resultCode start at -1, so a result whose fields were never set can be told apart
     * from one carrying 0.
     */
    public int type = -1;
    public int resultCode = -1;
    public boolean success;
    public Msg msg;
    //针对会话信息，如会话置顶会话，清除会话未读信息，会话免打扰等
    public SessionInfo sessionInfo;
    // 多条消息，key为chatRoomUri
    public HashMap<String, Msg> multiMsgs;

    public HashMap<String, ChatRoomMsgNotifyInfo> multiChatRoomMsgs;
    // 发送消息的chatRoomUri
    public String chatRoomUri;

    public boolean isEnd; // 请求是否全部完成标识

    //针对翻译
    public HashMap<String, ChatRoomMsgUpdateInfo> chatRoomMsgUpdateInfoHashMap;

    public HashMap<String,Msg> multiUpdateMsgs;

    public HashMap<String, Msg> multiMessageContentList;


    //用来保存同个逻辑操作的多个reqId
    public ArrayList<String> respondReqIdList;

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        MsgResult cloneMsgResult = null;
        // After this step respondReqIdList is shared with the original and is not rebuilt below,
        // so adding to it on the copy also changes the original's list.
        cloneMsgResult = (MsgResult)super.clone();
        if (null != msg)
        {
            cloneMsgResult.msg = (Msg)msg.clone();
        }
        if (null != sessionInfo)
        {
            cloneMsgResult.sessionInfo = (SessionInfo)sessionInfo.clone();
        }
        // Each map is rebuilt entry by entry because HashMap.clone would share the value objects;
        // String keys are reused as they are. A null value in any of these maps throws
        // NullPointerException when clone() is called on it.
        if(null != multiMsgs)
        {
            cloneMsgResult.multiMsgs = new HashMap<>();
            for(Map.Entry<String,Msg>entry:multiMsgs.entrySet())
            {
                cloneMsgResult.multiMsgs.put(entry.getKey(),(Msg)entry.getValue().clone());
            }
        }
        
        if(null != multiChatRoomMsgs)
        {
            cloneMsgResult.multiChatRoomMsgs = new HashMap<>();
            for(Map.Entry<String,ChatRoomMsgNotifyInfo>entry:multiChatRoomMsgs.entrySet())
            {
                cloneMsgResult.multiChatRoomMsgs.put(entry.getKey(),(ChatRoomMsgNotifyInfo)entry.getValue().clone());
            }
        }
        if (chatRoomMsgUpdateInfoHashMap != null )
        {
            cloneMsgResult.chatRoomMsgUpdateInfoHashMap = new HashMap<>();
            for(Map.Entry<String, ChatRoomMsgUpdateInfo>entry:chatRoomMsgUpdateInfoHashMap.entrySet())
            {
                cloneMsgResult.chatRoomMsgUpdateInfoHashMap.put(entry.getKey(),(ChatRoomMsgUpdateInfo)entry.getValue().clone());
            }
        }
        if (multiUpdateMsgs != null)
        {
            cloneMsgResult.multiUpdateMsgs = new HashMap<>();
            for(Map.Entry<String, Msg>entry:multiUpdateMsgs.entrySet())
            {
                cloneMsgResult.multiUpdateMsgs.put(entry.getKey(),(Msg) entry.getValue().clone());
            }
        }

        if(multiMessageContentList != null){
            cloneMsgResult.multiMessageContentList = new HashMap<>();
            for( Map.Entry<String, Msg> entry : multiMessageContentList.entrySet()){
                cloneMsgResult.multiMessageContentList.put(entry.getKey(),(Msg)entry.getValue().clone());
            }
        }
        return cloneMsgResult;
    }

    /**
     * Nested Msg values print through Msg.toString, so a result holding many messages yields a
     * very long line.
     */
    @Override
    public String toString()
    {
        return "MsgResult{" +
            "reqId=" + reqId +
            ", subMsgId=" + subMsgId +
            ", type=" + type +
            ", resultCode=" + resultCode +
            ", success=" + success +
            ", msg=" + msg +
            ", sessionInfo=" + sessionInfo +
            ", multiMsgs=" + multiMsgs +
            ", multiChatRoomMsgs=" + multiChatRoomMsgs +
            ", chatRoomUri=" + chatRoomUri +
            ", isEnd=" + isEnd +
            ", chatRoomMsgUpdateInfoHashMap=" + chatRoomMsgUpdateInfoHashMap +
            ", multiUpdateMsgs=" + multiUpdateMsgs +
            ", multiMessageContentList=" + multiMessageContentList +
            ", respondReqIdList=" + respondReqIdList +
            '}';
    }
}
