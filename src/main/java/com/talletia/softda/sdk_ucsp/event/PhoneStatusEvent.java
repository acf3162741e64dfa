/*
 * Carries one int status set by the constructor; the field is package-private, so classes in this
 * package can still overwrite it.
 */
package com.talletia.softda.sdk_ucsp.event;

public class PhoneStatusEvent
{
    public PhoneStatusEvent(int status)
    {
        this.status = status;
    }

    int status;

    public int getStatus()
    {
        return status;
    }

    @Override
    public String toString()
    {
        return "PhoneStatusEvent{" +
                "status=" + status +
                '}';
    }
}
