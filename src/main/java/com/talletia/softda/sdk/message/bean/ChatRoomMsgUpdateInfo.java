/*
 * Reports the outcome of a message update in one chat room, as lists of succeeded and failed
 * message IDs together with the room's SessionInfo.
 */
package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;

public class ChatRoomMsgUpdateInfo implements Cloneable {
    public ArrayList<String> successMsgList;
    public ArrayList<String> failedMsgList;
    public SessionInfo chatRoom;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Both ID lists stay shared with the original after this copy. Only chatRoom is cloned,
        // and only when it is not null.
        ChatRoomMsgUpdateInfo result = (ChatRoomMsgUpdateInfo) super.clone();

        if (null != this.chatRoom) {
            result.chatRoom = (SessionInfo) this.chatRoom.clone();
        }

        return result;
    }

    @Override
    public String toString() {
        return "ChatRoomMsgUpdateInfo{" +
                "successMsgList=" + successMsgList +
                ", failedMsgList=" + failedMsgList +
                ", chatRoom=" + chatRoom +
                '}';
    }
}
