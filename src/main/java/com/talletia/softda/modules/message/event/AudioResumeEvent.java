/*
 * Event asking playback to resume for the given post tag.
 */
package com.talletia.softda.modules.message.event;

public class AudioResumeEvent
{
    private String postTag;
    
    public AudioResumeEvent(String postTag)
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
        return "AudioResumeEvent{" + "postTag='" + postTag + '\'' + '}';
    }
}
