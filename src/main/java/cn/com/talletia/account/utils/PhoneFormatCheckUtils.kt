/*
 * Checks whether a string is a mobile number by testing it against regular expressions, which are
 * compiled again on every call; a mainland number passes if any of seven patterns matches, and a
 * Hong Kong number passes if its single pattern matches.
 */
package cn.com.talletia.account.utils

import java.util.regex.Pattern

/**
 * 类描述：校验电话号码格式工具类
 */
object PhoneFormatCheckUtils {

    /**
     * 检验手机号（大陆+香港）
     */
    fun isPhoneLegal(str: String?): Boolean {
        // The mainland check runs first and short-circuits, so the Hong Kong pattern is tried only
        // when every mainland pattern fails.
        return isChinaPhoneLegal(str) || isHKPhoneLegal(str)
    }

    /**
     * 检验手机号(大陆)
     */
    fun isChinaPhoneLegal(str: String?): Boolean {
        // Each pattern must cover the whole string; for example, 13812345678 matches here as the
        // prefix 138 followed by eight digits.
        val regExp =
            "^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(166)|(17[0,1,2,3,5,6,7,8])|(18[0-9])|(19[5,8,9]))\\d{8}\$"
        val p = Pattern.compile(regExp)
        val m = p.matcher(str)
        val REGEX_MOBILE_EXACT =
            "^1(3[0-9]|5[0-35-9]|8[025-9])\\d{8}$"
        val REGEX_CTCC_MOBILE =
            "^1(34[0-8]|(3[5-9]|4[7]|5[012789]|7[8]|8[23478]|9[578])\\d)\\d{7}$"
        val REGEX_CUCC_MOBILE =
            "^1(3[0-2]|4[5]|5[56]|6[6]|7[156]|8[56]|9[6])\\d{8}$"
        val REGEX_CTC_MOBILE =
            "^1(34[9]|(4[9]|5[3]|7[37]|8[019]|9[0139])\\d)\\d{7}$"

        val REGEX_OTHERS = "^19[2]\\d{8}$"
        val REGEX_OTHERS2 ="^17[0]\\d{8}$"

        val p1 = Pattern.compile(REGEX_MOBILE_EXACT)
        val m1 = p1.matcher(str)

        val p2 = Pattern.compile(REGEX_CTCC_MOBILE)
        val m2 = p2.matcher(str)

        val p3 = Pattern.compile(REGEX_CUCC_MOBILE)
        val m3 = p3.matcher(str)

        val p4 = Pattern.compile(REGEX_CTC_MOBILE)
        val m4 = p4.matcher(str)

        val p5 = Pattern.compile(REGEX_OTHERS)
        val m5 = p5.matcher(str)

        val p6: Pattern = Pattern.compile(REGEX_OTHERS2)
        val m6 = p6.matcher(str)

        // The patterns overlap, and a number is accepted when any one of them matches; the callers
        // in LoginViewModel pass only non-empty strings.
        return m.matches() || m1.matches() || m2.matches() || m3.matches() || m4.matches() ||m5.matches() ||m6.matches()
    }

    /**
     * 检验手机号(香港)
     */
    fun isHKPhoneLegal(str: String?): Boolean {
        // Eight digits starting with 5, 6, 8 or 9, for example 51234567.
        val regExp = "^(5|6|8|9)\\d{7}$"
        val p = Pattern.compile(regExp)
        val m = p.matcher(str)

        return m.matches()
    }

}
