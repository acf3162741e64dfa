package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

/**
 * The user asked to compress again a video message whose compression failed.
 */
public class ReCompressVideoEvent
{
    private ImMessage message;

    public ReCompressVideoEvent(ImMessage message)
    {
        this.message = message;
    }

    public ImMessage getMessage()
    {
        return message;
    }
}
