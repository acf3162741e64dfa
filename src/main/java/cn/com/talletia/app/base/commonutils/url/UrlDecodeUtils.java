/*
 * Percent-decodes a string as UTF-8, mapping null to an empty string.
 */
package cn.com.talletia.app.base.commonutils.url;

import cn.com.talletia.android.logmanager.LogInfo;
import cn.com.talletia.android.logmanager.LogUtils;
import cn.com.talletia.android.logmanager.enumLogLevel;

import java.net.URLDecoder;

/**
 * url 解码
 */

public class UrlDecodeUtils {
    public static String decodeUrl(String url) {
        String result = url;
        try {
            if (null == url) {
                result = "";
            } else {
                // URLDecoder also turns + into a space, so "a%20b+c" gives "a b c". A malformed
                // escape such as "%zz" throws, is logged, and the input is returned unchanged.
                result = URLDecoder.decode(url, "utf-8");
            }
        } catch (Exception e) {
            LogUtils.writeSystemLogs(enumLogLevel.WARN,new LogInfo.Builder().exception(e));
            e.printStackTrace();
        }
        return result;
    }
}
