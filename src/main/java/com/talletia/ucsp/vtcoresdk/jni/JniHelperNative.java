package com.talletia.ucsp.vtcoresdk.jni;

import android.content.Context;

/**
 * JniHelperNative
 */
public class JniHelperNative
{
    /**
     * Hands the app's context to the native side, so native threads can find the Java classes
     * they call back into.
     * @param context context
     */
    public static native void setClassLoader(Context context);
}
