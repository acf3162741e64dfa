package com.talletia.softda.sdk.monitor.bean;

/**
 * The network record: the device's local IP and its network type.
 */
public class EnvCheckInfo extends BaseInfo
{
    public String localIp;
    public String networkType;

    @Override
    public String toString() {
        return "EnvCheckInfo{" + "localIp='" + localIp + '\'' + ", networkType='" + networkType + '\'' + '}';
    }
}
