/*
 * Event that pairs a session uri with one chat message; toString prints only the session uri, not
 * the message.
 */
package com.talletia.softda.moa.pubaccount.event;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.event.BaseMsgEvent;

public class AudioSizeEvent extends BaseMsgEvent
{
    ImMessage imMessage;

    public AudioSizeEvent(String sessionUri, ImMessage imMessage)
    {
        super(sessionUri);
        this.imMessage = imMessage;
    }

    public ImMessage getImMessage()
    {
        return imMessage;
    }

    @Override
    public String toString()
    {
        return "AudioSizeEvent{" +
                "sessionUri='" + sessionUri + '\'' +
                '}';
    }
}
