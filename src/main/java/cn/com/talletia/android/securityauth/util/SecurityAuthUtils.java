/*
 * Reads and writes the SSO user id, token and language in one private SharedPreferences file named
 * SSOAuth, opened through the context each call is given. Saves use apply(), which updates the
 * in-memory values at once and writes the file in the background.
 */
package cn.com.talletia.android.securityauth.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.talletia.android.securityauth.constants.SecurityConstants;

import java.util.Locale;

/**
 * The SSO settings kept in SharedPreferences: the user id, token and language.
 */
public final class SecurityAuthUtils {

    public static final String SP_FILE_NAME = "SSOAuth";

    private SecurityAuthUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String readUserId(Context context) {
        // A missing id reads as the empty string, not null.
        return preferences(context).getString(SecurityConstants.SSO_SP_KEY_USERID, "");
    }

    public static void saveUserId(Context context, String userId) {
        preferences(context).edit().putString(SecurityConstants.SSO_SP_KEY_USERID, userId).apply();
    }

    public static String readToken(Context context) {
        return preferences(context).getString(SecurityConstants.SSO_SP_KEY_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        preferences(context).edit().putString(SecurityConstants.SSO_SP_KEY_TOKEN, token).apply();
    }

    /**
     * The saved language, else "zh" for a Chinese device and "en" for any other.
     */
    public static String readLanguage(Context context) {
        // The null default lets both an unset language and a saved empty string fall through to
        // the device locale.
        String saved = preferences(context).getString(SecurityConstants.SSO_SP_KEY_LAN, null);
        if (saved != null && saved.length() > 0) {
            return saved;
        }
        // Only the language code is compared, so zh_CN and zh_TW both give SSO_SP_VALUE_LAN_ZH.
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())
                ? SecurityConstants.SSO_SP_VALUE_LAN_ZH : SecurityConstants.SSO_SP_VALUE_LAN_EN;
    }

    public static void saveLanguage(Context context, String language) {
        preferences(context).edit().putString(SecurityConstants.SSO_SP_KEY_LAN, language).apply();
    }
}
