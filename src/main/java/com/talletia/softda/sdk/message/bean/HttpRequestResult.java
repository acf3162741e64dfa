package com.talletia.softda.sdk.message.bean;

/**
 * The reply to a request the engine made of the AP on the app's behalf
 * (JniCallback.onHttpApRequestMattersNotify). notifyType 0: a card link's parse, with the reply's
 * body.
 */
public class HttpRequestResult
{
    public int notifyType = -1;

    public String reqId;

    public int resultCode = -1;

    public String body;

    @Override
    public String toString()
    {
        return "HttpRequestResult{" + "notifyType=" + notifyType + ", reqId='" + reqId + '\''
                + ", resultCode=" + resultCode + ", body='" + body + '\'' + '}';
    }
}
