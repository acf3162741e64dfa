package com.talletia.modp.util.algorithm;

import android.util.Log;

/**
 * The library loads once at class init. A failure is only logged, and calling md5StrJNI then
 * throws UnsatisfiedLinkError.
 */
public final class AlgorithmJni {
	
	static {
        try {
        	//Load jni lib
            System.loadLibrary("modp-algorithm");
        } catch (UnsatisfiedLinkError e) {
            Log.e("AlgorithmJni", e.getMessage());
        } catch (Exception e) {
            Log.e("AlgorithmJni", e.getMessage());
        }
	}
	
	/**
	 * get the md5 string
	 * 
	 * @param value the string
	 * @return the md5 string
	 */
	public static native String md5StrJNI(String value);
}
