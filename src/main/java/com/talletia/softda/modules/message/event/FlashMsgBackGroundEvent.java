/*
 * Holds a message id and an int count in public, mutable fields, plus the constant COUNT_MAX. This
 * class never compares count with COUNT_MAX and never changes either value.
 */
package com.talletia.softda.modules.message.event;

public class FlashMsgBackGroundEvent {
    public static final int COUNT_MAX = 6;
    public String msgId;
    public int count;

    public FlashMsgBackGroundEvent(String msgId, int count) {
        this.msgId = msgId;
        this.count = count;
    }

    @Override
    public String toString() {
        return "FlashMsgBackGroundEvent{" +
                "msgId='" + msgId + '\'' +
                ", count=" + count +
                '}';
    }
}
