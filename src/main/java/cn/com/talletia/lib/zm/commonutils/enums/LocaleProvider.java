/*
 * Declares the single locale() method that each LanguageType constant overrides.
 */
package cn.com.talletia.lib.zm.commonutils.enums;

import java.util.Locale;

/**
 * 根据枚举提供语言环境
 */
interface LocaleProvider {

    Locale locale();
}
