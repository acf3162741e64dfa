package com.talletia.ucsp.vtcoresdk.jni;

/**
 * Writes to the sdk's native log. Callers prepend their own tag to the message.
 */
public class LoggerNative
{
    /**
     * info
     * @param msg msg
     */
    public static native void info(String msg);

    /**
     * error
     * @param msg msg
     */
    public static native void error(String msg);
}
