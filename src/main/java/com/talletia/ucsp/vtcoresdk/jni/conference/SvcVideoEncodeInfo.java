/*
 * Describes one video encoding layer: a format string, width, height, a bps value, frame rate and
 * loss rate. Only encodeFormat is guarded: it starts empty and its setter turns null into "". The
 * five ints start at 0 and accept any value.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 视频编码层信息
 */
public class SvcVideoEncodeInfo {
    /**
     * 编码格式
     */
    private String encodeFormat = "";

    /**
     * 编码宽度
     */
    private int encodeWidth;
    /**
     * 编码高度
     */
    private int encodeHeight;
    /**
     * 视频质量指标值
     */
    private int bps;
    /**
     * 帧率
     */
    private int fps;
    /**
     * 实际丢包率
     */
    private int realLostRate;

    /**
     * 编码格式
     */
    public String getEncodeFormat() {
        return encodeFormat;
    }
    public void setEncodeFormat(String encodeFormat) {
        // Null becomes "", so getEncodeFormat never returns null.
        this.encodeFormat = encodeFormat == null?"":encodeFormat;
    }

    /**
     * 编码宽度
     */
    public int getEncodeWidth() {
        return encodeWidth;
    }
    public void setEncodeWidth(int encodeWidth) {
        // Width and height have separate setters, so either one reads 0 if only the other has been
        // assigned.
        this.encodeWidth = encodeWidth;
    }

    /**
     * 编码高度
     */
    public int getEncodeHeight() {
        return encodeHeight;
    }
    public void setEncodeHeight(int encodeHeight) {
        this.encodeHeight = encodeHeight;
    }

    /**
     * 视频质量指标值
     */
    public int getBps() {
        return bps;
    }
    public void setBps(int bps) {
        this.bps = bps;
    }

    /**
     * 帧率
     */
    public int getFps() {
        return fps;
    }
    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * 实际丢包率
     */
    public int getRealLostRate() {
        return realLostRate;
    }
    public void setRealLostRate(int realLostRate) {
        this.realLostRate = realLostRate;
    }
}
