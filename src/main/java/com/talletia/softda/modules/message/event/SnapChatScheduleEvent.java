package com.talletia.softda.modules.message.event;

/**
 * Burn-after-reading check ran; sessionList names (comma separated) the sessions that still hold
 * such messages.
 */
public class SnapChatScheduleEvent
{
    private String sessionList;

    public SnapChatScheduleEvent(String sessionList)
    {
        this.sessionList = sessionList;
    }

    public String getSessionList()
    {
        return sessionList;
    }
}
