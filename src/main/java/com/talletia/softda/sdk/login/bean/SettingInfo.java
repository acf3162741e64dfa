package com.talletia.softda.sdk.login.bean;

/**
 * The client's settings handed to the engine at init (SdkManager.initSdk, JniNative.jniSettingInfo):
 * what app and terminal it is, the domains that users' and groups' uris end with, the client's
 * version, the burn-after-reading limit (seconds) and the capabilities it supports.
 */
public class SettingInfo {
    /** 应用类型：1 为 icenter */
    public int appType;
    /** 0 Android */
    public int osType;
    /** 0 手机 */
    public int terminalType;
    public String contactSuffix;
    public String groupSuffix;
    public int versionCode;
    public int burnLimit;
    public int supportCapacity;

    @Override
    public String toString() {
        return "SettingInfo{" +
                "appType=" + appType +
                ", osType=" + osType +
                ", terminalType=" + terminalType +
                ", contactSuffix='" + contactSuffix + '\'' +
                ", groupSuffix='" + groupSuffix + '\'' +
                ", versionCode=" + versionCode +
                ", burnLimit=" + burnLimit +
                ", supportCapacity=" + supportCapacity +
                '}';
    }
}
