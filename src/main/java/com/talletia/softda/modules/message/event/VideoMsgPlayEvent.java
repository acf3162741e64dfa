/*
 * Event for playing a video message. The chat id goes to BaseMsgEvent, and this class keeps the
 * chat tag, list position and message. All three can be replaced through setters after posting.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

public class VideoMsgPlayEvent extends BaseMsgEvent {
    private String chatTag;
    private int position;
    private ImMessage message;


    public String getChatTag() {
        return chatTag;
    }

    public void setChatTag(String chatTag) {
        this.chatTag = chatTag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ImMessage getMessage() {
        return message;
    }

    public void setMessage(ImMessage message) {
        this.message = message;
    }

    /**
     * chatId is only handed to the base constructor; toString prints the three local fields and
     * not that id.
     */
    public VideoMsgPlayEvent(String chatId , String chatTag, int position , ImMessage message){
        super(chatId);
        this.chatTag = chatTag;
        this.position = position;
        this.message = message;
    }

    @Override
    public String toString() {
        return "VideoMsgPlayEvent{" +
                "chatTag='" + chatTag + '\'' +
                ", position=" + position +
                ", message=" + message +
                '}';
    }
}
