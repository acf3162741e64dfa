package com.talletia.softda.modules.message.event;

/**
 * Download again the attachment of the sub-message at position of a combined message.
 */
public class ReDownLoadSubMsgAttachEvent
{
    private int position;
    private boolean video;

    public ReDownLoadSubMsgAttachEvent(int position)
    {
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }

    public boolean isVideo()
    {
        return video;
    }

    public void setVideo(boolean video)
    {
        this.video = video;
    }
}
