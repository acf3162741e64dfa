/*
 * Records a video playback trace. toString joins key=value pairs with semicolons, without braces
 * or quotes. On a new object it gives
 * chatType=null;chatUri=null;chatName=null;mergeMsgId=;msgid=;playMode=null;error=null;endReason=null,
 * since only the two id fields default to empty.
 */
package com.talletia.softda.sdk.monitor.bean;

public class VideoMsgTraceInfo extends BaseInfo
{
    public String chatType;
    public String chatUri;
    public String chatName;
    public String mergeMsgId = "";
    public String msgid = "";
    public String playMode;
    public String error;
    public String endReason;

    @Override
    public String toString()
    {
        return "chatType=" + chatType + ";chatUri=" + chatUri +";chatName=" + chatName  + ";mergeMsgId=" + mergeMsgId
                + ";msgid=" + msgid + ";playMode=" + playMode +";error=" + error + ";endReason=" + endReason;
    }

}
