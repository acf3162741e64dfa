package cn.com.talletia.android.common.util;

import java.util.Locale;

/**
 * The language id requests carry: the Windows locale id of the default locale, 2052 for Chinese
 * and 1033 for everything else.
 */
public final class LocaleUtil {

    public static final String LOCALE_ID_ZH_CN = "2052";

    public static final String LOCALE_ID_EN_US = "1033";

    private LocaleUtil() {
    }

    public static String getLocaleID() {
        Locale locale = Locale.getDefault();
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? LOCALE_ID_ZH_CN : LOCALE_ID_EN_US;
    }
}
