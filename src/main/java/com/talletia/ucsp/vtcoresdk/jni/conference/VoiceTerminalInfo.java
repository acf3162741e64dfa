package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 正在持续检测音频媒体的与会终端信息
 */
public class VoiceTerminalInfo {

    /**
     * 终端名称
     */
    private String terminalName;

    /**
     * 网络丢包率
     */
    private int netLostRate;
    /**
     * 实际丢包率
     */
    private int realLostRate;

    /**
     * 终端名称
     *
     * @return 终端名称
     */
    public String getTerminalName() {
        // terminalName starts as null, and only the setter turns null into "". This getter
        // therefore returns null until the setter has run.
        return terminalName;
    }

    /**
     * 终端名称
     *
     * @param terminalName 设置终端名称
     */
    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName == null ? "" : terminalName;
    }

    /**
     * 网络丢包率
     *
     * @return 网络丢包率*10000 如：2500， 则表示 25%
     */
    public int getNetLostRate() {
        // The scale is 10000 for 100%, so 125 means 1.25%. No bound is checked, so values above
        // 10000 are stored as given.
        return netLostRate;
    }

    /**
     * 网络丢包率
     *
     * @param netLostRate 设置网络丢包率*10000 如：2500， 则表示 25%
     */
    public void setNetLostRate(int netLostRate) {
        this.netLostRate = netLostRate;
    }

    /**
     * 实际丢包率
     *
     * @return 实际丢包率*10000 如：2500， 则表示 25%
     */
    public int getRealLostRate() {
        return realLostRate;
    }

    /**
     * 实际丢包率
     *
     * @param realLostRate 设置实际丢包率*10000 如：2500， 则表示 25%
     */
    public void setRealLostRate(int realLostRate) {
        this.realLostRate = realLostRate;
    }

}
