package com.talletia.softda.sdk.message.bean;

/**
 * A log-upload command carried by a message (type 19): which log the receiver is asked to upload,
 * over which network, from which OS.
 */
public class LogCmdReq implements Cloneable
{
    /** 请求消息ID */
    public String msgId;

    public String logName;

    /** 网络要求：1 仅 WiFi */
    public int networkType;

    /** 0 Android */
    public int osType;

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public String toString()
    {
        return "LogCmdReq{" + "msgId='" + msgId + '\'' + ", logName='" + logName + '\''
                + ", networkType=" + networkType + ", osType=" + osType + '}';
    }
}
