/*
 * Event carrying a message just sent, its session and chat tag, plus a flag for whether the chat
 * tag applies.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

public class AfterSendMessageEvent extends BaseMsgEvent
{
    private ImMessage msg;
    private String chatTag;
    /**
     * Defaults to true, so the chat tag applies unless setIsUseChatTag(false) is called.
     */
    private boolean isUserTag= true;
    
    public AfterSendMessageEvent(String sessionUri, ImMessage msg, String chatTag)
    {
        super(sessionUri);
        this.msg = msg;
        this.chatTag = chatTag;
    }
    
    public ImMessage getMsg()
    {
        return msg;
    }
    
    public String getChatTag()
    {
        return chatTag;
    }
    
    public void setIsUseChatTag(boolean ChatTag)
    {
        this.isUserTag = ChatTag;
    }
    
    public boolean getIsUseChatTag()
    {
        return isUserTag;
    }
    
    @Override
    public String toString()
    {
        // The use-chat-tag flag is not part of this text.
        return "AfterSendMessageEvent{" + "msg=" + msg + ", chatTag='" + chatTag + '\'' + ", sessionUri='" + sessionUri + '\''
                + '}';
    }
}
