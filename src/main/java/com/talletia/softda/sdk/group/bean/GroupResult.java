package com.talletia.softda.sdk.group.bean;

/**
 * The common part of a group reply or notify handed to the GroupObserver: GroupManager copies
 * these from the engine's GroupNotifyResult.
 */
public class GroupResult
{
    public String reqId;

    public String groupUri;

    /** -1 until the reply fills it in. */
    public int resultCode = -1;

    public boolean success;

    public boolean hadDeal;

    @Override
    public String toString()
    {
        return "GroupResult{" + "reqId='" + reqId + '\'' + ", groupUri='" + groupUri + '\''
                + ", resultCode=" + resultCode + ", success=" + success + ", hadDeal=" + hadDeal + '}';
    }
}
