/*
 * Returns whatever Md5Util's shared instance gives from md5Hex for the input string.
 */
package com.talletia.softda.config.helper;

import com.talletia.softda.util.Md5Util;

public class ConfigHelper {

    public static String getConfigValue(String s) {
        return Md5Util.getInstance().md5Hex(s);
    }
}
