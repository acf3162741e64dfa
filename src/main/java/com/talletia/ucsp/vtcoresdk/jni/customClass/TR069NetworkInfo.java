/*
 * Holds four integer network readings: network type, data access mode, data signal strength and
 * Wi-Fi signal strength. It is a mutable bean with getters, setters and a toString. The class
 * gives the codes and strengths no meaning or range and stores whatever integers it is given.
 */
package com.talletia.ucsp.vtcoresdk.jni.customClass;

public class TR069NetworkInfo {
    private int networkType;//网络类型
    private int dataAccessMode;//上网模式
    private int dataSignalStrength;//数据信号强度
    private int wifiSignalStrength; //WIFI 信号强度

    /**
     * Every reading starts at 0, and the class cannot tell that default apart from a real reading
     * of 0.
     */
    public TR069NetworkInfo() {
    }

    /**
     * The parameters follow field order: type, access mode, data strength, then Wi-Fi strength.
     */
    public TR069NetworkInfo(int networkType, int dataAccessMode,int dataSignalStrength,int wifiSignalStrength) {
        this.networkType = networkType;
        this.dataAccessMode = dataAccessMode;
        this.dataSignalStrength = dataSignalStrength;
        this.wifiSignalStrength = wifiSignalStrength;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getDataAccessMode() {
        return dataAccessMode;
    }

    public void setDataAccessMode(int dataAccessMode) {
        this.dataAccessMode = dataAccessMode;
    }

    public int getDataSignalStrength() {
        return dataSignalStrength;
    }

    public void setDataSignalStrength(int dataSignalStrength) {
        this.dataSignalStrength = dataSignalStrength;
    }

    public int getWifiSignalStrength() {
        return wifiSignalStrength;
    }

    public void setWifiSignalStrength(int wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
    }

    @Override
    public String toString() {
        return "TR069NetworkInfo{" +
                "networkType=" + networkType +
                ", dataAccessMode=" + dataAccessMode +
                ", dataSignalStrength=" + dataSignalStrength +
                ", wifiSignalStrength=" + wifiSignalStrength +
                '}';
    }
}
