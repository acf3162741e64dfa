/*
 * Groups the audio channel's direction code with separate receive and send statistics objects.
 * Both SvcMediaBaseInfo references start null, and the setters store whatever is passed, so
 * readers must check each side for null before use.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 音频信道信息
 */
public class SvcAudioInfo {

    /**
     * 语音方向，
     * 0表示发送语音，1表示接收语音，2表示收发语音
     */
    private int direction;

    /**
     * 音频接收数据
     */
    private SvcMediaBaseInfo receiveInfo;

    /**
     * 音频发送数据
     */
    private SvcMediaBaseInfo sendInfo;

    /**
     * 0表示发送语音，1表示接收语音，2表示收发语音
     */
    public int getDirection() {
        // direction has no initializer and starts at 0, so an unset object reads as send-only
        // under the codes above.
        return direction;
    }
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * 音频接收数据
     */
    public SvcMediaBaseInfo getReceiveInfo() {
        return receiveInfo;
    }
    public void setReceiveInfo(SvcMediaBaseInfo receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    /**
     * 音频发送数据
     */
    public SvcMediaBaseInfo getSendInfo() {
        return sendInfo;
    }
    public void setSendInfo(SvcMediaBaseInfo sendInfo) {
        this.sendInfo = sendInfo;
    }


}
