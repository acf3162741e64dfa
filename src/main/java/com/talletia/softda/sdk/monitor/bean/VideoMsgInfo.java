/*
 * Describes one video message for reporting: chat identifiers, size, length, resolution, thumbnail
 * size and forwarding data, all as Strings. msgId, chatUri and originalMsgId start empty and
 * chatType starts as "0", while the other fields start null.
 */
package com.talletia.softda.sdk.monitor.bean;

public class VideoMsgInfo extends MsgInfo
{
    public String msgId = "";
    public String chatType = "0";
    public String chatUri = "";

    public String videoSize;
    public String videoLength;
    public String chatName;
    public String isForward;
    public String originalMsgId = "";
    public String msgType;
    public String videoResolution;

    public String videoId;
    public String videoImgSize;


    @Override
    public String toString() {
        // chatRoomName and mode are not declared in this class, so they come from MsgInfo. Every
        // field declared here is printed, in a different order from the declarations.
        return "VideoMsgInfo{" +
                "videoSize='" + videoSize + '\'' +
                ", videoLength='" + videoLength + '\'' +
                ", chatName='" + chatName + '\'' +
                ", videoResolution='" + videoResolution + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoImgSize='" + videoImgSize + '\'' +
                ", msgId='" + msgId + '\'' +
                ", chatType='" + chatType + '\'' +
                ", chatUri='" + chatUri + '\'' +
                ", chatRoomName='" + chatRoomName + '\'' +
                ", isForward='" + isForward + '\'' +
                ", originalMsgId='" + originalMsgId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", mode='" + mode + '\'' +
                '}';
    }
}
