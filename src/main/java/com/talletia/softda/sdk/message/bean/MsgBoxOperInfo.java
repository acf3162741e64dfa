/*
 * Describes one operation on a chat room in a message box: the user and box, the room with its
 * name and type, the operation type in modifyType with a general value string, and the
 * isAutoRemove flag held as an int. toString prints every field for logging.
 */
package com.talletia.softda.sdk.message.bean;

public class MsgBoxOperInfo
{
    public String userId;
    public String boxId;
    //会话ID
    public String chatRoomUri;
    public String value;

    //操作类型
    public int modifyType;
    //会话类型
    public int chatRoomType;
    //是否自动删除
    public int isAutoRemove;
    //会话名称
    public String chatRoomName;

    public MsgBoxOperInfo(){

    }

    @Override
    public String toString()
    {
        return "MsgBoxOperInfo{" +
            "userId='" + userId + '\'' +
            ", boxId='" + boxId + '\'' +
            ", chatRoomUri='" + chatRoomUri + '\'' +
            ", value='" + value + '\'' +
            ", modifyType=" + modifyType +
            ", chatRoomType=" + chatRoomType +
            ", isAutoRemove=" + isAutoRemove +
            ", chatRoomName='" + chatRoomName + '\'' +
            '}';
    }
}
