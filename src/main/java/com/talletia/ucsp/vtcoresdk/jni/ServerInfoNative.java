/*
 * Static native setters that pass the license and SIP server settings to the native library. The
 * Java class keeps none of these values itself.
 */
package com.talletia.ucsp.vtcoresdk.jni;

/**
 * Server addresses the native side uses for license and SIP.
 */
public class ServerInfoNative
{
    public static native void setLicenseServerAddress(String address);

    public static native void setLicenseServerPort(int port);

    public static native void setSipServerAddress(String address);

    public static native void setSipServerPort(int port);

    public static native void setSipServerDomain(String domain);

    public static native void setSipTransferMode(int transferMode);

    public static native void setSipEncryptEnable(boolean enable);
}
