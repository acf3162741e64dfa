package com.talletia.softda.sdk.monitor.bean;

/**
 * Payload of a sent or forwarded message's record. The values are Strings, as the engine reports
 * them (isForward "0"/"1", msgType the message kind's code).
 */
public class MsgInfo extends BaseInfo
{
    public String msgId = "";
    public String chatType = "0";
    public String chatUri = "";
    public String chatRoomName;
    public String mode;
    public String isForward;
    public String originalMsgId = "";
    public String msgType;

    @Override
    public String toString() {
        return "MsgInfo{" +
                "msgId='" + msgId + '\'' +
                ", chatType='" + chatType + '\'' +
                ", chatUri='" + chatUri + '\'' +
                ", chatRoomName='" + chatRoomName + '\'' +
                ", mode='" + mode + '\'' +
                ", isForward='" + isForward + '\'' +
                ", originalMsgId='" + originalMsgId + '\'' +
                ", msgType='" + msgType + '\'' +
                '}';
    }
}
