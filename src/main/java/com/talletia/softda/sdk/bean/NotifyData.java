package com.talletia.softda.sdk.bean;

/**
 * The common part of an engine notify: the request it answers, its result code and whether it
 * succeeded, and whether the app has dealt with it.
 */
public class NotifyData
{
    public String reqId;

    public int result;

    public boolean success;

    public boolean hadDeal;

    @Override
    public String toString()
    {
        return "NotifyData{" + "reqId='" + reqId + '\'' + ", result=" + result + ", success=" + success
                + ", hadDeal=" + hadDeal + '}';
    }
}
