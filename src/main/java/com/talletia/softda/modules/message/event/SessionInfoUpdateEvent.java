package com.talletia.softda.modules.message.event;

/**
 * The settings of the session sessionUri changed (type 0: its info or background).
 */
public class SessionInfoUpdateEvent extends BaseMsgEvent
{
    private int type;

    public SessionInfoUpdateEvent(String sessionUri, int type)
    {
        super(sessionUri);
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
