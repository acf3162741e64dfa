package com.talletia.softda.sdk.group.bean;

/**
 * The notify of a request to join a group.
 */
public class RequestAddGroupResult extends GroupResult
{
    public GroupInfo groupInfo;

    @Override
    public String toString()
    {
        return "RequestAddGroupResult{" + "groupInfo=" + groupInfo + ", " + super.toString() + '}';
    }
}
