/*
 * EventBus message pairing a clicked Emotion with the chat tag it belongs to; both values are set
 * once in the constructor and only read afterwards.
 */
package com.talletia.softda.emotion.event;

import com.talletia.softda.sdk.emotion.bean.Emotion;

public class EmojiOnClickEvent {
    private Emotion emotion;
    private String chatTag;

    public EmojiOnClickEvent(Emotion emotion, String chatTag) {
        this.emotion = emotion;
        this.chatTag = chatTag;
    }

    public Emotion getEmotion() {
        return emotion;
    }

    public String getChatTag() {
        return chatTag;
    }

    @Override
    public String toString() {
        return "EmojiOnClickEvent{" +
                "emotion=" + emotion +
                ", chatTag='" + chatTag + '\'' +
                '}';
    }
}
