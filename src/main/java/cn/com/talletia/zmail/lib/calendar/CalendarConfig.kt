/*
 * Wraps the locale the calendar screen should use; two configs are equal exactly when their
 * locales are equal, with a matching hash code.
 */
package cn.com.talletia.zmail.lib.calendar

import java.util.Locale

/**
 * 日历配置
 * 日历界面中需要指定使用哪个语言
 * @see Locale.CHINA
 * @see Locale.ENGLISH
 */
class CalendarConfig(language: Locale) {

    val locale: Locale = language

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CalendarConfig) return false

        if (locale != other.locale) return false

        return true
    }

    override fun hashCode(): Int {
        return locale.hashCode()
    }

    override fun toString(): String {
        return "CalendarLauncherConfig(language=$locale)"
    }


}
