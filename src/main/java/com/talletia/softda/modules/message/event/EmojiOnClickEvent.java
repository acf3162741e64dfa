/*
 * Event for a tap on an emoji, giving its FaceConfig and the chat tag of the view it came from.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.moa.face.FaceConfig;

public class EmojiOnClickEvent
{
    private FaceConfig chatEmoji;
    
    private String chatTag;
    
    public EmojiOnClickEvent(FaceConfig chatEmoji, String chatTag)
    {
        this.chatEmoji = chatEmoji;
        this.chatTag = chatTag;
    }
    
    
    public FaceConfig getChatEmoji()
    {
        return chatEmoji;
    }
    
    public String getChatTag()
    {
        return chatTag;
    }
    
    @Override
    public String toString()
    {
        return "EmojiOnClickEvent{" + "chatEmoji=" + chatEmoji + ", chatTag='" + chatTag + '\'' + '}';
    }
}
