/*
 * Carries a set of Integer targets in a public field given to the constructor, plus an optional
 * chat tag. chatTag starts null and is set only through setChatTag().
 */
package com.talletia.softda.modules.message.event;

import java.util.Set;

public class NotifyDataSetChangedEvent {

    public Set<Integer>  targetSet;


    public NotifyDataSetChangedEvent(Set<Integer> targetSet) {
        this.targetSet = targetSet;
    }


    public void setChatTag(String chatTag) {
        this.chatTag = chatTag;
    }

    String chatTag;

    public String getChatTag() {
        return this.chatTag;
    }


    @Override
    public String toString() {
        return "NotifyDataSetChangedEvent{" +
                "targetSet=" + targetSet +
                ", chatTag='" + chatTag + '\'' +
                '}';
    }
}
