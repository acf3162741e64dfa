/*
 * Holds nine string fields describing a device: model, brand, system type and version, operator
 * name, app name and version, and two IP strings. It is a plain mutable bean with an empty
 * constructor, a full constructor, a getter and setter per field, and a toString for logging. No
 * field is checked or defaulted, so any of them may be null, and a null prints as null.
 */
package com.talletia.ucsp.vtcoresdk.jni.customClass;

public class TR069DeviceInfo {
    private String model;//设备型号
    private String brand;//设备品牌
    private String operatingSystem;//系统类型
    private String operatingVersion;//系统版本
    private String operators;// 运营商名称
    private String appName;//当前应用程序的名称
    private String appVersion;//当前应用程序的版本
    private String IPAddress;//IP地址
    /**
     * Like IPAddress, this is stored exactly as given, with no format check.
     */
    private String sbcIP;

    /**
     * Leaves every field null, so callers fill the object through the setters.
     */
    public TR069DeviceInfo(){}

    /**
     * The argument order differs from the field order: sbcIP comes before IPAddress as the last
     * two parameters. Both are String, so swapping them at a call site still compiles.
     */
    public TR069DeviceInfo(String model, String brand, String operatingSystem, String operatingVersion,
                           String operators, String appName, String appVersion, String sbcIP,String IPAddress) {
        this.model = model;
        this.brand = brand;
        this.operatingSystem = operatingSystem;
        this.operatingVersion = operatingVersion;
        this.operators = operators;
        this.appName = appName;
        this.appVersion = appVersion;
        this.sbcIP = sbcIP;
        this.IPAddress = IPAddress;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getOperatingVersion() {
        return operatingVersion;
    }

    public void setOperatingVersion(String operatingVersion) {
        this.operatingVersion = operatingVersion;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public String getSbcIP() {
        return sbcIP;
    }

    public void setSbcIP(String sbcIP) {
        this.sbcIP = sbcIP;
    }

    @Override
    public String toString() {
        // Prints IPAddress before appVersion, unlike the field order, so match log entries by key
        // rather than by position.
        return "TR069DeviceInfo{" +
                "model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", operatingSystem='" + operatingSystem + '\'' +
                ", operatingVersion='" + operatingVersion + '\'' +
                ", operators='" + operators + '\'' +
                ", appName='" + appName + '\'' +
                ", IPAddress='" + IPAddress + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", sbcIP='" + sbcIP + '\'' +
                '}';
    }
}
