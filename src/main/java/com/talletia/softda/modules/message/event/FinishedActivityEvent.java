/*
 * Carries one chatTag string that the constructor sets and getChatTag() reads back. There is no
 * setter, though the package-private field can still be assigned within the package.
 */
package com.talletia.softda.modules.message.event;

public class FinishedActivityEvent {
    String chatTag;

    public FinishedActivityEvent(String chatTag) {
        this.chatTag = chatTag;
    }

    public String getChatTag() {
        return chatTag;
    }

    @Override
    public String toString() {
        return "FinishedActivityEvent{" +
                "chatTag='" + chatTag + '\'' +
                '}';
    }
}
