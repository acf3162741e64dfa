/*
 * Holds four String fields that start as "", so toString shows empty values instead of null for
 * any field that is never set. Unlike MsgInfo, chatType has no "0" default.
 */
package com.talletia.softda.sdk.monitor.bean;

/**
 * A received message's (or downloaded attachment's) record.
 */
public class ReceiveMsgInfo extends BaseInfo
{
    public String msgId = "";
    public String chatType = "";
    public String chatUri = "";
    public String chatRoomName = "";

    @Override
    public String toString() {
        return "ReceiveMsgInfo{" +
                "msgId='" + msgId + '\'' +
                ", chatType='" + chatType + '\'' +
                ", chatUri='" + chatUri + '\'' +
                ", chatRoomName='" + chatRoomName + '\'' +
                '}';
    }
}
