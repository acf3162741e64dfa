package com.talletia.softda.modules.message.event;

/**
 * The long-click menu of the chat chatTag was removed.
 */
public class RemoveLongClickMenuEvent
{
    public String chatTag;

    public RemoveLongClickMenuEvent(String chatTag)
    {
        this.chatTag = chatTag;
    }
}
