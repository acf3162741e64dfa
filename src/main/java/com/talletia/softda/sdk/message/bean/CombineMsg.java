package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;

/**
 * The detail of a combined (merge-forwarded) message, as the engine opens it
 * (MsgManager.enterCombineMsgDetail): where the messages came from and the messages themselves.
 * participantName is the other party of a one-to-one chat, chatRoomName the group's name.
 */
public class CombineMsg
{
    /** 来源会话类型：0 单聊，1 群聊 */
    public int chatRoomType;

    public String chatRoomName;

    public String chatRoomNameEn;

    public String participantName;

    public String participantNameEn;

    /** 合并的子消息，null 表示没有取到 */
    public ArrayList<Msg> messageList;

    @Override
    public String toString()
    {
        return "CombineMsg{" + "chatRoomType=" + chatRoomType + ", chatRoomName='" + chatRoomName + '\''
                + ", chatRoomNameEn='" + chatRoomNameEn + '\'' + ", participantName='" + participantName + '\''
                + ", participantNameEn='" + participantNameEn + '\''
                + ", messageList.size=" + (null == messageList ? "0" : messageList.size()) + '}';
    }
}
