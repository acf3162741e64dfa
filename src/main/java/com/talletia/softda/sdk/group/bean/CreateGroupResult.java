package com.talletia.softda.sdk.group.bean;

/**
 * The reply to a create-group request: the new group's uri and data.
 */
public class CreateGroupResult extends GroupResult
{
    public GroupInfo groupInfo;

    @Override
    public String toString()
    {
        return "CreateGroupResult{" + "groupInfo=" + groupInfo + ", " + super.toString() + '}';
    }
}
