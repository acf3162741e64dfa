/*
 * Turns a string into a lowercase MD5 hex digest, or "" when the input is null or empty or hashing
 * fails.
 */
package com.talletia.app.android.event.util;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class EventEncodeUtil {

    /**
     * Each byte is masked to 0..255 and padded to two hex digits. Example: byte -1 becomes 255,
     * which is "ff", and byte 10 becomes "a", then "0a". A successful digest gives 32 characters;
     * an empty byte array gives "".
     */
    public static String md5Hex(String src) {
        if (src == null || TextUtils.isEmpty(src)) {
            return "";
        }

        byte[] result = md5Bytes(src);
        StringBuilder builder = new StringBuilder();
        for (byte b : result) {
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() == 1) {
                builder.append("0");
                builder.append(hexString);
            } else {
                builder.append(hexString);
            }
        }
        return builder.toString();
    }

    /**
     * Finds MessageDigest and its digest method by reflection; any exception is logged and the
     * empty array is returned. Text is encoded with the platform default charset, so hashes of
     * non-ASCII text depend on that charset.
     */
    private static byte[] md5Bytes(String src) {
        byte[] ret = new byte[0];
        if (src == null || TextUtils.isEmpty(src)) {
            return ret;
        }

        try {
            Class<?> cls = Class.forName("java.security.MessageDigest");
            Method getInstance = cls.getMethod("getInstance", String.class);
            MessageDigest messageDigest = (MessageDigest) getInstance.invoke(null, "MD5");
            byte[] mBytes = src.getBytes(Charset.defaultCharset());

            if (mBytes != null && mBytes.length > 0) {
                messageDigest.update(mBytes);
                Method digest = cls.getMethod("digest");
                ret = (byte[]) digest.invoke(messageDigest);
            }
        } catch (Exception e) {
            EventLog.error("EventEncodeUtil", "[encode]", e);
        }

        return ret;
    }
}
