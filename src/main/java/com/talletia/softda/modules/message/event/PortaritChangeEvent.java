package com.talletia.softda.modules.message.event;

/**
 * A portrait (avatar) changed; the session list redraws its avatars.
 */
public class PortaritChangeEvent
{
    private String reason;

    public PortaritChangeEvent(String reason)
    {
        this.reason = reason;
    }

    public String getReason()
    {
        return reason;
    }
}
