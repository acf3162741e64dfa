/*
 * Immutable event carrying one int, set once in the constructor.
 */
package com.talletia.softda.modules.message.event;

public class VoiceRecordCountDownEvent {

    /**
     * 剩余录制时间
     */
    private int leftTime;

    public VoiceRecordCountDownEvent(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getLeftTime() {
        return leftTime;
    }

}
