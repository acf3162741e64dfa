package com.talletia.softda.modules.message.event;

/**
 * The message messageId is no longer selected for forwarding.
 */
public class RemoveForwardMsgSelectedEvent
{
    private String messageId;

    public RemoveForwardMsgSelectedEvent(String messageId)
    {
        this.messageId = messageId;
    }

    public String getMessageId()
    {
        return messageId;
    }
}
