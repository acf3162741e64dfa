/*
 * Describes a member group: whether it is in the meeting and how many members it has. Both values
 * are set in the constructor, and there are no setters to change them.
 */
package com.talletia.softda.sdk_ucsp.bean;

import java.io.Serializable;

public class GroupMemberCategory implements Serializable
{
    private boolean isInMeeting;

    private int memberCount;

    public boolean isInMeeting()
    {
        return isInMeeting;
    }

    public int getMemberCount()
    {
        return memberCount;
    }

    public GroupMemberCategory(boolean isInMeeting, int memberCount)
    {
        this.isInMeeting = isInMeeting;
        this.memberCount = memberCount;
    }
}
