package com.talletia.softda.modules.message.event;

/**
 * Put the text of a recalled message back into the input box for editing.
 */
public class ReEditEvent
{
    private String content;

    public ReEditEvent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }
}
