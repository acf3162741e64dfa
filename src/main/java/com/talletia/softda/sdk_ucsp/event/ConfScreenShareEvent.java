/*
 * Pairs an eventType fixed by the constructor with a resultCode that stays 0 until setResultCode
 * is called. Only resultCode can change after construction, and toString prints both.
 */
package com.talletia.softda.sdk_ucsp.event;

public class ConfScreenShareEvent
{
    public ConfScreenShareEvent(int eventType)
    {
        this.eventType = eventType;
    }

    private int eventType;

    private int resultCode;

    public int getEventType()
    {
        return eventType;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    @Override
    public String toString()
    {
        return "ConfScreenShareEvent{" +
                "eventType=" + eventType +
                ", resultCode=" + resultCode +
                '}';
    }
}
