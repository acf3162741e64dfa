package com.talletia.softda.util;

import android.text.TextUtils;

/**
 * The logout notice a user's own roster carries ("Chinese text##English text").
 */
public final class MoaLogoutUtil {

    private static final String TAG = "MoaLogoutUtil";

    private MoaLogoutUtil() {
    }

    /**
     * The notice in the app's language: the part before "##" in Chinese, the one after it
     * otherwise (the Chinese one when there is no other). Logged, as the roster brings it.
     */
    public static String parseLogoutDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        String[] parts = desc.split("##", -1);
        String zh = parts[0].trim();
        String en = parts.length > 1 ? parts[1].trim() : "";
        String shown = PreferenceUtil.isChinese() || TextUtils.isEmpty(en) ? zh : en;
        UcsLogger.logInfo(TAG, "logout notice: " + shown);
        return shown;
    }
}
