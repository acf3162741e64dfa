/*
 * Reports whether a chat setting change succeeded, with an optional integer extra that only the
 * second constructor sets.
 */
package com.talletia.softda.event2;

public class ChatSettingEvent {
    public boolean flag;
    /**
     * data and type are never assigned after initialization, so toString always prints their
     * initial values; it does not print flag or extra.
     */
    private String data = "";
    private int type = 0;
    private boolean success;
    public int extra;
    /**
     * With this constructor extra stays 0.
     */
    public ChatSettingEvent(boolean success){
        this.success=success;
    }

    public ChatSettingEvent(boolean success, int extra){
        this.extra = extra;
        this.success=success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "ChatSettingEvent{" +
                "data='" + data + '\'' +
                ", type=" + type +
                ", sucess=" + success +
                '}';
    }
}
