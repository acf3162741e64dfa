/*
 * Carries one int mode in a public field that the constructor sets and callers can overwrite.
 */
package com.talletia.softda.sdk_ucsp.event;

public class MeetingTitleEvent
{
    public int mode;

    public MeetingTitleEvent(int mode)
    {
        this.mode = mode;
    }

    @Override
    public String toString()
    {
        return "MeetingTitleEvent{" +
                "mode=" + mode +
                '}';
    }
}
