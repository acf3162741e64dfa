/*
 * String checks for mail addresses and contact keys: digit-only text, special local parts, fixed
 * public-account markers, prefix markers and a regex check of email format. Each method returns
 * false on null or empty input rather than throwing.
 */
package cn.com.talletia.lib.zm.commonutils;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.enums.enumContactType;

import java.util.regex.Pattern;

/**
 * 邮箱地址匹配工具类
 */
public class AddressUtil {
    private static String emailRegex = "^[A-Za-z0-9!#$%&'+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'+/=?^_`{|}~-]+)*@([A-Za-z0-9]+(?:-[A-Za-z0-9]+)*\\.)+[A-Za-z0-9]+(-[A-Za-z0-9]+)?$";


    public static boolean isNumeric(String str) {
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        // Input is matched untrimmed, so " 12" passes the blank check but fails the pattern.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 是否emeeting账号
     *
     * @param email
     * @return
     */
    public static boolean isEmeetingAccount(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        boolean result = false;
        String lowerCase = email.toLowerCase().trim();
        // indexOf > 0 needs at least one character before the first @, so "@x" is rejected; "
        // EMeeting@x" lowercases and trims to a local part of emeeting and returns true.
        if (lowerCase.indexOf("@") > 0) {
            String substring = lowerCase.substring(0, lowerCase.indexOf("@"));
            result = "emeeting".equals(substring);
        }
        return result;
    }

    /**
     * 是否公司LTD公共账号
     *
     * @param email
     * @return
     */
    public static boolean isPublicLtdAccount(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        boolean result = false;
        String lowerCase = email.toLowerCase().trim();
        // Substring search: any text that contains one of the three lowercase markers anywhere
        // matches.
        if ((lowerCase.indexOf("/public/corp_ltd@corp.example")) > -1 ||
                lowerCase.indexOf("/public/corp_ltd@mail.corp.example") > -1 ||
                lowerCase.indexOf("/public/corp_ltd@corp-ltd.example") > -1 ) {
            result = true;
        }

        return result;
    }

    public static boolean startsWithDollar(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.startsWith("$");
        }
        return false;
    }

    /**
     * 是否是内部组
     *
     * @param email
     * @return
     */
    public static boolean isInternalGroupContact(T_ZM_ContactInfo email) {
        if (email == null) {
            return false;
        }
        // An OUTLAND_MAILBOX registration never counts as an internal group, whatever its key;
        // getRegName must be non-null here.
        if (email.getRegName().equals(enumContactType.OUTLAND_MAILBOX.toString())) {
            return false;
        }
        CharSequence lowerCase = email.getKey();
        if (!TextUtils.isEmpty(lowerCase)) {
            return lowerCase.toString().startsWith("$");
        }
        return false;
    }

    /**
     * 是否以#开始的
     *
     * @param key
     * @param value
     * @return True:被查找到；False:未被查找到
     */
    public static boolean startsWithHash(String key, String value) {
        // value only has to be non-empty; the result depends on key alone, trimmed, starting with
        // #.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        String lowerKey = key.trim();
        return lowerKey.startsWith("#");
    }

    /**
     * 验证邮箱
     *
     * @param email 验证的邮箱
     * @return True:被查找到；False:未被查找到
     */
    public static boolean isValidEmail(String email) {
        if (!TextUtils.isEmpty(email))
            return Pattern.matches(emailRegex, email);
        else
            return false;
    }

}
