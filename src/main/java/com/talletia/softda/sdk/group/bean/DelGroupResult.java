package com.talletia.softda.sdk.group.bean;

/**
 * The reply to dissolving a group.
 */
public class DelGroupResult extends GroupResult
{
    public GroupInfo groupInfo;

    @Override
    public String toString()
    {
        return "DelGroupResult{" + "groupInfo=" + groupInfo + ", " + super.toString() + '}';
    }
}
