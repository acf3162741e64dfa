/*
 * Carries the device record as twelve String fields with no defaults, so any field left unset
 * stays null and toString prints it as null.
 */
package com.talletia.softda.sdk.monitor.bean;

/**
 * The device record sent once at SDK start: app, device and phone identifiers.
 */
public class SystemInfo extends BaseInfo
{
    public String appType;
    public String appVersion;
    public String terminateVersion;
    public String terminateOSVersion;
    public String deviceID;
    public String imsi;
    public String simSeries;
    public String seriesNumber;
    public String imei;
    public String macAddress;
    public String androidId;
    public String uuid;

    /**
     * Prints every identifier in full, so logging this object writes the IMEI, IMSI, SIM serial
     * and MAC address to the log exactly as they are.
     */
    @Override
    public String toString() {
        return "SystemInfo{" +
                "appType='" + appType + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", terminateVersion='" + terminateVersion + '\'' +
                ", terminateOSVersion='" + terminateOSVersion + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", imsi='" + imsi + '\'' +
                ", simSeries='" + simSeries + '\'' +
                ", seriesNumber='" + seriesNumber + '\'' +
                ", imei='" + imei + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", androidId='" + androidId + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
