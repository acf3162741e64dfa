package com.talletia.ucsp.vtcoresdk.jni;

/**
 * SDKManagerNative
 */
public class SDKManagerNative
{
    /**
     * setMultiMeeting
     * @param useMultMeeting useMultMeeting
     */
    public static native void setMultiMeeting(boolean useMultMeeting);

    /**
     * setHardCodecStatus
     * @param isHardware isHardware
     */
    public static native void setHardCodecStatus(boolean isHardware);
}
