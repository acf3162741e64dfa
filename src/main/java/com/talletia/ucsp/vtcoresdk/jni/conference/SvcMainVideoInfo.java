/*
 * Holds main-channel video statistics: a direction code, receive and send SvcMediaBaseInfo
 * objects, and arrays of encode and decode data. All four references start null, and direction
 * starts at 0. The setters keep the array reference they receive, so a caller that later edits an
 * element also changes what the getter returns.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 视频主信道信息
 */
public class SvcMainVideoInfo {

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
    private SvcVideoEncodeInfo[] encodeInfos;

    /**
     * 解码数据
     */
    private SvcVideoDecodeInfo[] decodeInfos;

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
    public SvcVideoEncodeInfo[] getEncodeInfos() {
        // Returns null until setEncodeInfos runs. Null and an empty array are both possible, so
        // readers should handle each before iterating.
        return encodeInfos;
    }
    public void setEncodeInfos(SvcVideoEncodeInfo[] encodeInfos) {
        this.encodeInfos = encodeInfos;
    }

    /**
     * 解码数据
     */
    public SvcVideoDecodeInfo[] getDecodeInfos() {
        // Like getEncodeInfos, returns the stored array itself, or null when none has been set.
        return decodeInfos;
    }
    public void setDecodeInfos(SvcVideoDecodeInfo[] decodeInfos) {
        this.decodeInfos = decodeInfos;
    }
}
