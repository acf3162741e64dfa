/*
 * Empty checks for strings and byte arrays. A null argument counts as empty and never throws.
 */
package com.talletia.jos.tech.android.sdk.platformtools;

public final class PlatformUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isByteArrarNullOrEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
