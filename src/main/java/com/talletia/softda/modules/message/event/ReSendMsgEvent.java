package com.talletia.softda.modules.message.event;

/**
 * Send again the message at position of a chat.
 */
public class ReSendMsgEvent extends BaseMsgEvent
{
    private int position;

    public ReSendMsgEvent(String sessionUri, int position)
    {
        super(sessionUri);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
