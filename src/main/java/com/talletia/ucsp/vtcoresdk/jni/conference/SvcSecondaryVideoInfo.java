/*
 * Holds secondary-stream video statistics in the same shape as SvcMainVideoInfo, except that
 * encode and decode data are single objects rather than arrays. References start null and
 * direction starts at 0. Setters store what they receive without checks.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 视频辅流信息
 */
public class SvcSecondaryVideoInfo {

    /**
     * 方向，
     * 0表示发送，1表示接收，2表示收发
     */
    private int direction;

    /**
     * 接收信息
     */
    private SvcMediaBaseInfo receiveInfo;

    /**
     * 发送信息
     */
    private SvcMediaBaseInfo sendInfo;

    /**
     * 编码数据
     */
    private SvcVideoEncodeInfo encodeInfo;

    /**
     * 解码数据
     */
    private SvcVideoDecodeInfo decodeInfo;

    /**
     * 0表示发送，1表示接收，2表示收发
     */
    public int getDirection() {
        return direction;
    }
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * 接收信息
     */
    public SvcMediaBaseInfo getReceiveInfo() {
        return receiveInfo;
    }
    public void setReceiveInfo(SvcMediaBaseInfo receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    /**
     * 发送信息
     */
    public SvcMediaBaseInfo getSendInfo() {
        return sendInfo;
    }
    public void setSendInfo(SvcMediaBaseInfo sendInfo) {
        this.sendInfo = sendInfo;
    }

    /**
     * 编码数据
     */
    public SvcVideoEncodeInfo getEncodeInfo() {
        // Returns null until setEncodeInfo runs. Because this channel holds one layer object
        // instead of an array, code that handles main and secondary video together must branch
        // here.
        return encodeInfo;
    }
    public void setEncodeInfo(SvcVideoEncodeInfo encodeInfo) {
        this.encodeInfo = encodeInfo;
    }

    /**
     * 解码数据
     */
    public SvcVideoDecodeInfo getDecodeInfo() {
        // Returns null until setDecodeInfo runs, like every reference in this class.
        return decodeInfo;
    }
    public void setDecodeInfo(SvcVideoDecodeInfo decodeInfo) {
        this.decodeInfo = decodeInfo;
    }

}
