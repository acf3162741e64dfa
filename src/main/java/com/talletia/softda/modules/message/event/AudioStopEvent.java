/*
 * Event asking playback to stop for the given post tag.
 */
package com.talletia.softda.modules.message.event;

public class AudioStopEvent
{
    private String postTag;

    public AudioStopEvent(String postTag)
    {
        this.postTag = postTag;
    }

    public String getPostTag()
    {
        return postTag;
    }

    @Override
    public String toString()
    {
        return "AudioStopEvent{" + ", postTag='" + postTag + '\'' + '}';
    }
}
