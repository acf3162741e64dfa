package com.talletia.softda.sdk.message.bean;

/**
 * One message whose attachment the engine is asked to download (MsgManager.downLoadMsgAttach).
 * subMsgId names the sub-message of a combined message; downLoadType 0 a video, 2 a file.
 */
public class DownLoadMessageAttachInfo
{
    public String reqId;

    public String msgId;

    public String subMsgId;

    /** 消息时间（GMT0） */
    public String msgTime;

    public int downLoadType;

    @Override
    public String toString()
    {
        return "DownLoadMessageAttachInfo{" + "reqId='" + reqId + '\'' + ", msgId='" + msgId + '\''
                + ", subMsgId='" + subMsgId + '\'' + ", msgTime='" + msgTime + '\'' + ", downLoadType=" + downLoadType + '}';
    }
}
