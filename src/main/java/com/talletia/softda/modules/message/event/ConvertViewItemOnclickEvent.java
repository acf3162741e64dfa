/*
 * Event for a click on a message list item, with message type, chat tag and either the list
 * position or the message itself.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

public class ConvertViewItemOnclickEvent
{
    private int msgType;
    
    private int position;
    
    private String chatTag;

    private ImMessage imMessage;
    
    /**
     * Position form: imMessage stays null.
     */
    public ConvertViewItemOnclickEvent(String chatTag, int msgType, int position)
    {
        this.msgType = msgType;
        this.position = position;
        this.chatTag = chatTag;
    }

    /**
     * Message form: position stays 0, so receivers must know which form was sent.
     */
    public ConvertViewItemOnclickEvent(String chatTag, int msgType, ImMessage imMessage)
    {
        this.msgType = msgType;
        this.imMessage = imMessage;
        this.chatTag = chatTag;
    }
    
    public int getMsgType()
    {
        return msgType;
    }

    public int getPosition()
    {
        return position;
    }
    
    public String getChatTag()
    {
        return chatTag;
    }

    public ImMessage getImMessage()
    {
        return imMessage;
    }

    @Override
    public String toString()
    {
        // imMessage is not part of this text.
        return "ConvertViewItemOnclickEvent{" + "chatTag='" + chatTag + '\'' + ", msgType=" + msgType + ", position="
                + position + '}';
    }
}
