package com.talletia.softda.util;

import android.text.TextUtils;

/**
 * The SIP account helpers of the call and share screens, over SipDeviceUtil's rules.
 */
public class SystemUtil {

    /** True while a call screen holds a call. */
    public static boolean isCalling = false;

    /** The domain a number gets in a SIP URI ("@..."). */
    public static String sipDomain = SipDeviceUtil.COMPANY_DOMAIN;

    private SystemUtil() {
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim());
    }

    /**
     * A user number as a SIP account ("sip:number@domain").
     */
    public static String constructSipAccount(String number) {
        return SipDeviceUtil.buildSipUri(number);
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
