/*
 * Exposes byte arrays from the native ztencrypt library, loaded once when the class initializes.
 */
package com.talletia.icenter.encrypt;

public class ZTEncrypt {
    static {
        System.loadLibrary("ztencrypt");
    }

    public static native byte[] getIvParams();

    public static native byte[] getKey();

    public static native byte[] getKey32();
}
