/*
 * Request to play the audio of a message, marked as a replay or not, with optional post tag and
 * activity name.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

public class AudioPlayEvent
{
    private boolean isReplay;
    
    private ImMessage imMessage;
    
    private String activityName;
    
    private String postTag;
    
    /**
     * Leaves postTag null; use the three-argument form when the receiver filters by tag.
     */
    public AudioPlayEvent(ImMessage imMessage, boolean isReplay)
    {
        this.imMessage = imMessage;
        this.isReplay = isReplay;
    }
    
    public AudioPlayEvent(ImMessage imMessage, boolean isReplay, String postTag)
    {
        this.imMessage = imMessage;
        this.isReplay = isReplay;
        this.postTag = postTag;
    }
    
    public ImMessage getImMessage()
    {
        return imMessage;
    }
    
    public boolean isReplay()
    {
        return isReplay;
    }
    
    /**
     * Not set by either constructor, so getActivityName returns null until this is called.
     */
    public void setActivityName(String activityName)
    {
        this.activityName = activityName;
    }
    
    public String getActivityName()
    {
        return activityName;
    }
    
    public String getPostTag()
    {
        return postTag;
    }
    
    @Override
    public String toString()
    {
        return "AudioPlayEvent{" + "imMessage=" + imMessage + ", isReplay=" + isReplay + ", activityName='" + activityName + '\''
                + ", postTag='" + postTag + '\'' + '}';
    }
}
