/*
 * Result that pairs the reqId and resultCode inherited from GroupResult with the fetched
 * GroupInfo, logged through GroupInfo's masked toString.
 */
package com.talletia.softda.sdk.group.bean;

public class GroupInfoArrivedResult extends GroupResult
{
    public GroupInfo groupInfo;

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupInfoArrivedResult{");
        sb.append("reqId = ").append(reqId);
        sb.append("resultCode= ").append(resultCode);
        sb.append("groupInfo=").append(groupInfo);
        sb.append('}');
        return sb.toString();
    }
}
