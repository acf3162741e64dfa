/*
 * Event naming the message id whose audio should play next, tagged with the poster's tag.
 */
package com.talletia.softda.modules.message.event;

public class AudioPlayNextEvent
{
    private String messageId;

    private String postTag;

    public AudioPlayNextEvent(String messageId, String postTag)
    {
        this.messageId = messageId;
        this.postTag = postTag;
    }

    public String getPostTag()
    {
        return postTag;
    }

    public String getMessageId()
    {

        return messageId;
    }

    @Override
    public String toString()
    {
        return "AudioPlayNextEvent{" + "messageId='" + messageId + '\'' + ", postTag='" + postTag + '\'' + '}';
    }
}
