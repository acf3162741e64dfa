package com.talletia.softda.util;

import android.text.TextUtils;

/**
 * Helpers for the app's IM accounts and the call screen's SIP URIs.
 */
public class SystemUtil {

    /** True while a call screen holds a call. */
    public static boolean isCalling = false;

    /** The domain a number gets in a SIP URI ("@..."). */
    public static String sipDomain = SipDeviceUtil.COMPANY_DOMAIN;

    /**
     * The IM account of a user number or group id: the number with the company's domain
     * ("12345" gives "12345@company.example"); one that names a domain already is kept, and a
     * leading "sip:" is dropped. Null gives "".
     */
    public static String constructSipAccount(String number) {
        if (number == null) {
            return "";
        }
        String account = number.startsWith("sip:") ? number.substring(4) : number;
        if (!account.isEmpty() && !account.contains("@")) {
            account += SipDeviceUtil.COMPANY_DOMAIN;
        }
        return account;
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim());
    }

    /**
     * The number of a "sip:number@domain" URI.
     */
    public static String getNumberFromUri(String uri) {
        return SipDeviceUtil.getUserFromSipUri(uri);
    }

    /**
     * A URI of another form ("tel:", a bare number) without its scheme and domain.
     */
    public static String formatUri(String uri) {
        return SipDeviceUtil.stripSipDomain(SipDeviceUtil.getUserFromSipUri(uri));
    }
}
