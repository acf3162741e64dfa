package com.talletia.softda.sdk.group.bean;

/**
 * The reply to adding a member to a group.
 */
public class AddGroupMemberResult extends GroupResult
{
    public GroupInfo groupInfo;

    public String memberUri;

    @Override
    public String toString()
    {
        return "AddGroupMemberResult{" + "groupInfo=" + groupInfo + ", memberUri='" + memberUri + '\'' + ", " + super.toString() + '}';
    }
}
