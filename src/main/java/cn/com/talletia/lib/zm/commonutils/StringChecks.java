/*
 * Null-tolerant string helpers: turn objects or strings into non-null text, test for a meaningful
 * value, and check an email against configured domains.
 */
package cn.com.talletia.lib.zm.commonutils;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.commonutils.settings.UserSettings;

/**
 * 字符串处理常用类
 */

public class StringChecks {

    /**
     * 转为不为空
     *
     * @param object
     * @return
     */
    public static String toStringSafe(Object object) {
        if (object == null) {
            return "";
        } else {
            return object.toString();
        }
    }

    /**
     * 转为不为空
     *
     * @param string
     * @return
     */
    public static String nullToEmpty(String string) {
        // Also maps the literal text "null", in any case or padded with spaces, to empty; other
        // strings are returned untrimmed.
        if (string == null || TextUtils.isEmpty(string) || "null".equals(string.toLowerCase().trim().toString())) {
            return "";
        } else {
            return string;
        }
    }

    /**
     * string不为空
     *
     * @param object
     * @return
     */
    public static boolean hasValidValue(Object object) {
        // Unlike nullToEmpty, this "null" check is case-sensitive, so "NULL" counts as a value.
        if (object == null || TextUtils.isEmpty(object.toString().trim()) || "null".equals(object.toString().trim())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 邮箱格式合法且包含配置中的某个域名
     * @return true 包含配置的域名、 false 不包含或格式不合法
     */
    public static boolean isConfiguredAddress(String email) {
        if (!AddressUtil.isValidEmail(email)) {
            return false;
        }
        // Plain substring test: a configured domain matches anywhere in the address, not only
        // after @.
        for (String domain : UserSettings.getInstance().domains) {
            if (email.contains(domain)) {
                return true;
            }
        }
        return false;
    }


}
