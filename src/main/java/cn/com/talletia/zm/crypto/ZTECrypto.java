/*
 * Loads the ztecrypto native library when the class initializes; every static method here is
 * implemented natively in it.
 */
package cn.com.talletia.zm.crypto;

public class ZTECrypto {
    static {
        System.loadLibrary("ztecrypto");
    }
    public static native byte[] getIvParameter();
    public static native String getTrans();
    public static native String getTransDef();
    public static native byte[] getKey();
}
