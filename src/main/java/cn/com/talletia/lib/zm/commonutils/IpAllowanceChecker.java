/*
 * Validates an IP pair only when asked to: with needVerify false it accepts anything; otherwise it
 * needs exactly two entries, each passing RegexUtil.isValidIP.
 */
package cn.com.talletia.lib.zm.commonutils;

import cn.com.talletia.android.common.util.RegexUtil;

/**
 * 校验IP地址对的格式
 */
public class IpAllowanceChecker {

    public static boolean isValidIpPair(boolean needVerify, String[] ips) {
        if (!needVerify) {
            return true;
        }
        boolean isRightFormat = ips != null && ips.length == 2;
        if (!isRightFormat) {
            return false;
        }
        for (String ipItem : ips) {
            if (!RegexUtil.isValidIP(ipItem)) {
                return false;
            }
        }
        return true;
    }
}
