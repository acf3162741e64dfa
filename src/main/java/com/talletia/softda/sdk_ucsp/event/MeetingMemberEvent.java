/*
 * Bundles a BookMeetingMember list with a TYPE tag chosen at construction; meetingId is not set by
 * the constructor and stays null unless assigned.
 */
package com.talletia.softda.sdk_ucsp.event;

import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;

import java.util.List;

public class MeetingMemberEvent
{
    public enum TYPE
    {
        ADD_MEMBER,
        SELECT_MEMBER,
        DEL_MEMBER,
        SELECT_ACTION,
        CLOSE_ACTION
    }

    public MeetingMemberEvent(List<BookMeetingMember> members, TYPE type)
    {
        this.members = members;
        this.type = type;
    }

    public List<BookMeetingMember> members;

    public TYPE type;

    public String meetingId;
}
