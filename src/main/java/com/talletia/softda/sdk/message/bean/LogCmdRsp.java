package com.talletia.softda.sdk.message.bean;

/**
 * The answer to a log-upload command, carried by a message (type 28): the request's msgId, the
 * upload's step and result, and the uploaded zip's name.
 */
public class LogCmdRsp implements Cloneable
{
    public String msgId;

    public int step;

    public int resultCode;

    public String zipName;

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public String toString()
    {
        return "LogCmdRsp{" + "msgId='" + msgId + '\'' + ", step=" + step + ", resultCode=" + resultCode
                + ", zipName='" + zipName + '\'' + '}';
    }
}
