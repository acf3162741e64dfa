package com.talletia.softda.sdk.group.bean;

/**
 * The reply to leaving a group.
 */
public class LeaveGroupResult extends GroupResult
{
    public GroupInfo groupInfo;

    @Override
    public String toString()
    {
        return "LeaveGroupResult{" + "groupInfo=" + groupInfo + ", " + super.toString() + '}';
    }
}
