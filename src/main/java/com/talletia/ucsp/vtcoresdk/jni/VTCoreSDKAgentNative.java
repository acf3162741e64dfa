package com.talletia.ucsp.vtcoresdk.jni;

/**
 * 
 * Native agent bridge. define all native method of sdk. <br>
 * 
 */
public class VTCoreSDKAgentNative
{

    /**
     * pre-install required
     * @param config config
     */
    public native static void initNative(String config);

    /**
     * pre-install required
     * @param config config
     */
    public static void init(String config)
    {
        // init is the Java entry point and forwards config unchanged to the native initNative. The
        // class comments mark it as required before anything else, so start and the setters below
        // rely on it having run first.
        initNative(config);
    }

    /**
     * start sdk engine
     * @param config config
     */
    public static native void start(String config);

    /**
     * stop sdk engine
     */
    public static native void stop();

    /**
     * set server address
     * @param licenseServerAddress licenseServerAddress
     */
    public static native void setLicenseServerAddress(String licenseServerAddress);

    /**
     * set server port
     * @param licenseServerPort licenseServerPort
     */
    public static native void setLicenseServerPort(int licenseServerPort);

    /**
     * get sdk version
     * @return return String
     */
    public static native String getVersion();

    /**
     * get VTCoreFramework version
     * @return return String
     */
    public static native String getVersionVTCoreFramework();

    /**
     * report upload result
     * @param result result
     */
    public static native void reportUploadLogResult(boolean result);

}
