/*
 * EventBus message posted by the delete button on an emoticon page, carrying the chat tag of the
 * chat it belongs to.
 */
package com.talletia.softda.emotion.event;

public class DeleteEmotionEvent {
    String chatTag;

    public String getChatTag() {
        return chatTag;
    }

    public DeleteEmotionEvent(String chatTag) {
        this.chatTag = chatTag;
    }

    @Override
    public String toString() {
        return "DeleteEmotionEvent{" +
                "chatTag='" + chatTag + '\'' +
                '}';
    }
}
