/*
 * Carries one int call state, fixed at construction and read back through getState.
 */
package com.talletia.softda.modules.message.event;

/**
 * The phone's call state changed (TelephonyManager.CALL_STATE_*).
 */
public class PhoneStatusChangeEvent
{
    private int state;

    public PhoneStatusChangeEvent(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
    }
}
