/*
 * Event that carries a tapped public-account voice message, the chat tag it came from and, through
 * BaseMsgEvent, the session uri. It only stores these values and returns them through getters.
 */
package com.talletia.softda.moa.pubaccount.event;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.event.BaseMsgEvent;

// 点击了audio语音消息
public class AudioClickEvent extends BaseMsgEvent
{
    private ImMessage pubAccMsg; // 点击的消息
    private String chatTag;

    public AudioClickEvent(String sessionUri, String chatTag, ImMessage msg)
    {
        super(sessionUri);
        this.pubAccMsg = msg;
        this.chatTag = chatTag;
    }

    public String getChatTag()
    {
        return chatTag;
    }

    public ImMessage getPubAccMsg()
    {
        return pubAccMsg;
    }

    @Override
    public String toString()
    {
        return "AudioClickEvent{" +
                "pubAccMsg=" + pubAccMsg +
                ", chatTag='" + chatTag + '\'' +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }
}
