/*
 * Records one chat room inside a message box: its URI, the inTime string and its chat type;
 * toString prints all three for logging.
 */
package com.talletia.softda.sdk.message.bean;

public class MsgBoxChatRoomInfo
{
    public String chatRoomUri;
    public String inTime;
    //聊天类型(单聊，群聊等)
    public int chatRoomType;

    public MsgBoxChatRoomInfo(){

    }

    @Override
    public String toString()
    {
        return "MsgBoxChatRoomInfo{" +
            "chatRoomUri='" + chatRoomUri + '\'' +
            ", inTime='" + inTime + '\'' +
            ", chatRoomType=" + chatRoomType +
            '}';
    }
}
