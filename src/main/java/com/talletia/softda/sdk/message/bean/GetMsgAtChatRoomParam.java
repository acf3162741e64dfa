package com.talletia.softda.sdk.message.bean;

/**
 * pullType 0 pulls newer messages and 1 pulls older history. Paging is off when both boundaries
 * are null, 0 or -1. A long-typed message ID pages by boundaryMsgRowId.
 */
public class GetMsgAtChatRoomParam
{
    public String chatRoomUri;
    
    /**
     * 拉消息类型，0：向下拉新消息；1：向上拉历史消息
     */
    public int pullType;
    
    public int maxMsgNum;
    
    /**
     * 分页查询截止消息，可以是消息 RowID 或 消息 ID，消息 RowID为标识消息在本地存储的唯一标志，消息 ID为 Msg_Batch模块服务器发送的消息唯一标志 当消息 ID 类型为long类型时，使用消息的 RowID为分页边界值，反之，则使用消息 ID 分页，如果传入的boundaryMsgRowId=boundaryMsgId=NULL/NULL/0/-1，默认不分页
     */
    public int boundaryMsgRowId;
    
    /**
     * 分页查询截止消息，可以是消息 RowID 或 消息 ID，消息 RowID为标识消息在本地存储的唯一标志，消息 ID为 Msg_Batch模块服务器发送的消息唯一标志 当消息 ID 类型为long类型时，使用消息的 RowID为分页边界值，反之，则使用消息 ID 分页，如果传入的boundaryMsgRowId=boundaryMsgId=NULL/NULL/0/-1，默认不分页
     */
    public String boundaryMsgId;

    /**
     * 最小补齐加载消息数
     */
    public int minMsgNum;
    
    @Override
    public String toString()
    {
        return "GetMsgAtChatRoomParam{" + "chatRoomUri='" + chatRoomUri + '\'' + ", pullType=" + pullType
                + ", maxMsgNum=" + maxMsgNum + ", boundaryMsgRowId=" + boundaryMsgRowId + ", boundaryMsgId='"
                + boundaryMsgId + '\'' + ", minMsgNum=" + minMsgNum + '}';
    }
}
