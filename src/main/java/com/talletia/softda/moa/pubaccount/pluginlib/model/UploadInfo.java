package com.talletia.softda.moa.pubaccount.pluginlib.model;

/**
 * The upload server's answer for one picture: a result code, a message and, in data, the address
 * of the picture uploaded.
 */
public class UploadInfo
{
    private String code;

    private String msg;

    private String data;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public String getData()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return "UploadInfo [code=" + code + ", msg=" + msg + ", data=" + data + "]";
    }
}
