package com.talletia.softda.modules.message.event;

/**
 * Receive again (download) the attachment of the message at position in a chat. flag 0 starts,
 * 1 cancels.
 */
public class ReReceiveMsgEvent extends BaseMsgEvent
{
    private int position;
    private int flag;

    public ReReceiveMsgEvent(String sessionUri, int position)
    {
        super(sessionUri);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }

    public int getFlag()
    {
        return flag;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }
}
