/*
 * Maps language strings to the two supported languages, each carrying a backend value returned by
 * toString, lowercase aliases, a server language id and a Locale. fromString matches the aliases
 * first and then falls back to a substring test. A static map keyed by the toString value is
 * filled at class load.
 */
package cn.com.talletia.lib.zm.commonutils.enums;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 支持的语言种类
 */
public enum LanguageType implements LocaleProvider {
    CHINA("zh_CN", new String[]{"zh_cn", "zh", "cn"}, "2052") {
        @Override
        public Locale locale() {
            return Locale.SIMPLIFIED_CHINESE;
        }
    },
    ENGLISH("en_US", new String[]{"en_us"}, "1033") {
        @Override
        public Locale locale() {
            return Locale.US;
        }
    },
    ;
    /**
     * Sized to the constant count and filled by the static block below with the keys 'zh_CN' and
     * 'en_US'.
     */
    private static final Map<String, LanguageType> _ENUM_MAP = new HashMap<>(LanguageType.values().length);
    static{
        for (LanguageType b : LanguageType.values()) {
            _ENUM_MAP.put(b.toString(), b);
        }
    }
    /**
     * 与后台对应的语言类型,与语言环境类型有所区别
     */
    private String value;

    /**
     * 系统语言类型，用于将系统语言值转为枚举
     */
    String[] sysLangValues;

    /**
     * 服务器使用的语言ID
     */
    String langId;

    static final String CHN = "zh";

    LanguageType(String value, String[] sysLangValues, String langId) {
        this.value = value;
        this.sysLangValues = sysLangValues;
        this.langId = langId;
    }

    public String getLangId() {
        return langId;
    }

    @Override
    public String toString() {
        return value;
    }


    /**
     * name must not be null, since it is trimmed first. Aliases must match exactly after
     * lowercasing, so ' ZH ' becomes 'zh' and returns CHINA, while 'fr_FR' matches no alias and
     * falls through to ENGLISH.
     */
    public static LanguageType fromString(String name) {
        LanguageType[] languageTypes = LanguageType.values();
        String sysLangType = name.trim().toLowerCase();
        for (LanguageType languageType : languageTypes) {
            for (String sysLangVal : languageType.sysLangValues) {
                if (sysLangVal.equals(sysLangType)) {
                    return languageType;
                }
            }
        }
        // This test uses the lower-cased value, so "ZH_HK" gives CHINA.
        if (sysLangType.contains(CHN))
            return CHINA;
        else
            return ENGLISH;
    }
}
