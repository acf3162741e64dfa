package com.talletia.softda.sdk.group.bean;

/**
 * The notify that the current user was added to a group.
 */
public class AddedToGroupResult extends GroupResult
{
    public GroupInfo groupInfo;

    @Override
    public String toString()
    {
        return "AddedToGroupResult{" + "groupInfo=" + groupInfo + ", " + super.toString() + '}';
    }
}
