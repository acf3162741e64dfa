/*
 * Wraps one boolean close flag that is set by the constructor and has no setter, so an instance
 * never changes.
 */
package com.talletia.softda.sdk_ucsp.event;

public class ConfCloseJoinMeetingEvent
{
    private boolean close;

    public ConfCloseJoinMeetingEvent(boolean close)
    {
        this.close = close;
    }

    public boolean isClose()
    {
        return close;
    }

    @Override
    public String toString()
    {
        return "ConfCloseJoinMeetingEvent{" +
                "close=" + close +
                '}';
    }
}
