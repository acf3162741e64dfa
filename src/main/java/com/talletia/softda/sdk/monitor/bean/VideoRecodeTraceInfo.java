/*
 * Records a video recording trace with chat data, videoId and error. toString uses the same
 * semicolon-joined key=value form, and all fields start null.
 */
package com.talletia.softda.sdk.monitor.bean;

public class VideoRecodeTraceInfo extends BaseInfo
{
    public String chatType;
    public String chatUri;
    public String chatName;
    public String videoId;
    public String error;

    @Override
    public String toString()
    {
        return "chatType=" + chatType + ";chatUri=" + chatUri +";chatName=" + chatName  + ";videoId=" + videoId + ";error=" + error;
    }
}
