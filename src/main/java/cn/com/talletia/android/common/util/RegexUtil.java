package cn.com.talletia.android.common.util;

import java.util.regex.Pattern;

/**
 * Whole-text regular expression checks. Null text never matches.
 */
public final class RegexUtil {

    private static final String INTEGER = "-?\\d+";

    private static final String IP_PART = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

    private static final String IP = IP_PART + "(\\." + IP_PART + "){3}";

    private RegexUtil() {
    }

    public static boolean matchPattern(String regex, String str) {
        if (regex == null || str == null) {
            return false;
        }
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * A plain integer: an optional minus sign and digits only.
     */
    public static boolean isValidInteger(String str) {
        return matchPattern(INTEGER, str);
    }

    /**
     * A dotted IPv4 address, each part 0 to 255.
     */
    public static boolean isValidIP(String str) {
        return matchPattern(IP, str);
    }
}
