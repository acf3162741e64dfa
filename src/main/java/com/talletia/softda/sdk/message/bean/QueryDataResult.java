package com.talletia.softda.sdk.message.bean;

/**
 * The result of a query of the server's data (JniCallback.onQueryDataFromServerMattersNotify);
 * notifyType 0 is the only kind, and it has no observer.
 */
public class QueryDataResult
{
    public int notifyType = -1;

    public String reqId;

    @Override
    public String toString()
    {
        return "QueryDataResult{" + "notifyType=" + notifyType + ", reqId='" + reqId + '\'' + '}';
    }
}
