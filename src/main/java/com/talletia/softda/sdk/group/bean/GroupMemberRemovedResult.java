package com.talletia.softda.sdk.group.bean;

/**
 * The reply to removing a member (targetUri), or the notify that the user was removed from or the group was dissolved.
 */
public class GroupMemberRemovedResult extends GroupResult
{
    public GroupInfo groupInfo;

    /** The removed member's uri. */
    public String targetUri;

    @Override
    public String toString()
    {
        return "GroupMemberRemovedResult{" + "groupInfo=" + groupInfo + ", targetUri='" + targetUri + '\'' + ", " + super.toString() + '}';
    }
}
