/*
 * Carries one media channel's counters and is used for audio, main video and secondary video
 * alike. It holds bandwidth, rate, packet totals and losses, two loss ratios, jitter, round-trip
 * delay and a media type string. The nine int fields start at 0 and each setter stores any value
 * unchanged. mediaType is the only field with a null guard: it starts empty and setMediaType
 * stores "" for null, so getMediaType never returns null.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 媒体通道信息(包括音频、视频主信道、辅流信道)
 */
public class SvcMediaBaseInfo {

    /**
     * 信道带宽
     */
    private int bandWidth;
    /**
     * 信道速率
     */
    private int channelRate;
    /**
     * 包的总个数
     */
    private int totalPktNum;
    /**
     * 丢包个数
     */
    private int lostPktNum;
    /**
     * 总丢包个数
     */
    private int totalLostPktNum;
    /**
     * 实际丢包率
     */
    private int realLostPktRatio;
    /**
     * 网络丢包率
     */
    private int netLostPktRatio;
    /**
     * 网络抖动时间
     */
    private int netJitter;
    /**
     * 回程延迟时间
     */
    private int roundTripDelay;
    /**
     * 媒体类型
     */
    private String mediaType = "";



    /**
     * 信道带宽
     */
    public int getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
    }

    /**
     * 信道速率
     */
    public int getChannelRate() {
        return channelRate;
    }

    public void setChannelRate(int channelRate) {
        this.channelRate = channelRate;
    }

    /**
     * 包的总个数
     */
    public int getTotalPktNum() {
        // Nothing here derives one counter from another. The loss ratios are not computed from
        // totalPktNum and lostPktNum but are set separately by their own setters.
        return totalPktNum;
    }

    public void setTotalPktNum(int totalPktNum) {
        this.totalPktNum = totalPktNum;
    }

    /**
     * 丢包个数
     */
    public int getLostPktNum() {
        return lostPktNum;
    }

    public void setLostPktNum(int lostPktNum) {
        this.lostPktNum = lostPktNum;
    }

    /**
     * 总丢包个数
     */
    public int getTotalLostPktNum() {
        // totalLostPktNum and lostPktNum are independent fields. Updating one does not touch the
        // other.
        return totalLostPktNum;
    }

    public void setTotalLostPktNum(int totalLostPktNum) {
        this.totalLostPktNum = totalLostPktNum;
    }

    /**
     * 实际丢包率
     */
    public int getRealLostPktRatio() {
        return realLostPktRatio;
    }

    public void setRealLostPktRatio(int realLostPktRatio) {
        this.realLostPktRatio = realLostPktRatio;
    }

    /**
     * 网络丢包率
     */
    public int getNetLostPktRatio() {
        return netLostPktRatio;
    }

    public void setNetLostPktRatio(int netLostPktRatio) {
        this.netLostPktRatio = netLostPktRatio;
    }

    /**
     *网络抖动时间
     */
    public int getNetJitter() {
        return netJitter;
    }

    public void setNetJitter(int netJitter) {
        this.netJitter = netJitter;
    }

    /**
     * 回程延迟时间
     */
    public int getRoundTripDelay() {
        return roundTripDelay;
    }

    public void setRoundTripDelay(int roundTripDelay) {
        this.roundTripDelay = roundTripDelay;
    }

    /**
     * 媒体类型
     */
    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        // Mapping null to "" keeps the empty default in force, so callers can compare this string
        // without a null check.
        this.mediaType = mediaType == null?"":mediaType;
    }


}
