/*
 * Gives each thread its own lazily built SimpleDateFormat for one pattern, since that class keeps
 * mutable state while parsing and formatting. getFormat reapplies the zone from TimeZoneUtil on
 * every call, so a changed local zone id also reaches formatters already cached on a thread.
 */
package cn.com.talletia.app.base.commonutils.date;

import cn.com.talletia.app.base.commonutils.TimeZoneUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 按线程缓存的 DateFormat，每次获取时设置当前时区
 */
public class ThreadLocalDateFormat {

    private final ThreadLocal<DateFormat> formatter;

    ThreadLocalDateFormat(final String pattern) {
        formatter = new ThreadLocal<DateFormat>() {
            @Override
            protected DateFormat initialValue() {
                return getFormat();
            }

            protected DateFormat getFormat() {
                return new SimpleDateFormat(pattern);
            }
        };
    }

    public DateFormat getFormat() {
        DateFormat format = formatter.get();
        format.setTimeZone(TimeZone.getTimeZone(TimeZoneUtil.getLocalTimeZoneId()));
        return format;
    }
}
