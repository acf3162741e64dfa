/*
 * Bundles one call's statistics: the audio, main video and secondary video channel objects plus an
 * overall call rate. Each part is set independently and starts null, with callRate at 0. Code
 * reaching into a channel's receive or send data must check each level for null.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 统计信息
 */
public class SvcStatisticsInfo {

    private SvcAudioInfo audioInfo;
    private SvcMainVideoInfo mainVideoInfo;
    private SvcSecondaryVideoInfo secondaryVideoInfo;
    private int callRate;

    public SvcAudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(SvcAudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public SvcMainVideoInfo getMainVideoInfo() {
        return mainVideoInfo;
    }

    public void setMainVideoInfo(SvcMainVideoInfo mainVideoInfo) {
        this.mainVideoInfo = mainVideoInfo;
    }

    public SvcSecondaryVideoInfo getSecondaryVideoInfo() {
        return secondaryVideoInfo;
    }

    public void setSecondaryVideoInfo(SvcSecondaryVideoInfo secondaryVideoInfo) {
        this.secondaryVideoInfo = secondaryVideoInfo;
    }

    public int getCallRate() {
        return callRate;
    }
    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }



}
