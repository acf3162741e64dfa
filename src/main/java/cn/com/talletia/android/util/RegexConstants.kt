package cn.com.talletia.android.util

/**
 * The patterns RegexUtils checks with.
 */
object RegexConstants {
    /** 11 digits starting with 1 (Chinese mainland mobile numbers). */
    const val PROBABLY_ZH_MOBILE_NUMBER_PATTERN = "^1\\d{10}$"

    /** Area code of 3-4 digits starting with 0, an optional dash, then 7-8 digits. */
    const val PROBABLY_ZH_TELPHONE_NUMBER_PATTERN = "^0\\d{2,3}-?\\d{7,8}$"

    const val REGEX_ID_CARD15 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0-2]\\d)|3[0-1])\\d{3}$"

    const val REGEX_ID_CARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0-2]\\d)|3[0-1])\\d{3}([0-9Xx])$"

    const val REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"

    const val REGEX_HTTP_URL = "^(https?://)[\\w-]+(\\.[\\w-]+)+([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?$"

    /** Chinese characters only. */
    const val REGEX_ZH = "^[\\u4e00-\\u9fa5]+$"
}
