package com.talletia.softda.sdk_ucsp.event;

/**
 * Asks the meeting screen to join a conference from the history list: the number to dial (the
 * conference URI, with "*" and the password when there is one) and the conference name.
 */
public class ConfJoinEvent
{
    public String meetingNumber;

    public String extraInfo;

    public ConfJoinEvent(String meetingNumber, String extraInfo)
    {
        this.meetingNumber = meetingNumber;
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString()
    {
        return "ConfJoinEvent{meetingNumber='" + meetingNumber + "', extraInfo='" + extraInfo + "'}";
    }
}
