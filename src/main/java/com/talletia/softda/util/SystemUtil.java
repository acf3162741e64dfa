package com.talletia.softda.util;

/**
 * Helpers for the app's IM accounts.
 */
public class SystemUtil {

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
}
