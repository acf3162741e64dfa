package com.talletia.softda.modules.message.event;

/**
 * The count of unread messages over all sessions.
 */
public class UpdateUnreadMsgCountEvent
{
    private int count;

    public UpdateUnreadMsgCountEvent(int count)
    {
        this.count = count;
    }

    public int getCount()
    {
        return count;
    }
}
