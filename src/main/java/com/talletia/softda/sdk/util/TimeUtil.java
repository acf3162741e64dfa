package com.talletia.softda.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the IM/VoIP engine writes them: GMT0 strings "yyyyMMddHHmmssSSS" (conference times may
 * come without the milliseconds), and local time stamps for ids and logs.
 */
public final class TimeUtil {

    /** The engine's GMT0 time format. */
    public static final String GMT_FORMAT = "yyyyMMddHHmmssSSS";

    /** The engine's GMT0 time without milliseconds. */
    public static final String GMT_FORMAT_SECONDS = "yyyyMMddHHmmss";

    private TimeUtil() {
    }

    private static SimpleDateFormat gmtFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The current time as a GMT0 string. */
    public static String getGMT0() {
        return getGMT0(System.currentTimeMillis());
    }

    /** The given time (ms) as a GMT0 string. */
    public static String getGMT0(long times) {
        return gmtFormat(GMT_FORMAT).format(new Date(times));
    }

    /** The given time (ms) as a GMT0 string, as drafts and sessions store it. */
    public static String getGmtStr(long times) {
        return getGMT0(times);
    }

    /** A GMT0 string of the engine to ms. */
    public static long gmtConvertLong(String str) throws ParseException {
        if (str == null) {
            throw new ParseException("time is null", 0);
        }
        String text = str.trim();
        if (text.length() == GMT_FORMAT_SECONDS.length()) {
            return gmtFormat(GMT_FORMAT_SECONDS).parse(text).getTime();
        }
        return gmtFormat(GMT_FORMAT).parse(text).getTime();
    }

    /** A conference's GMT0 time (to the second; milliseconds after it are ignored) to ms. */
    public static long convertGMTTime(String str) throws ParseException {
        if (str == null) {
            throw new ParseException("time is null", 0);
        }
        String text = str.trim();
        if (text.length() > GMT_FORMAT_SECONDS.length()) {
            text = text.substring(0, GMT_FORMAT_SECONDS.length());
        }
        return gmtFormat(GMT_FORMAT_SECONDS).parse(text).getTime();
    }

    /** The local time to the millisecond, "yyyyMMddHHmmssSSS": a stamp for ids. */
    public static String getCompleteTimeStr1() {
        return new SimpleDateFormat(GMT_FORMAT, Locale.US).format(new Date());
    }

    /** The local time for log lines, "yyyy-MM-dd HH:mm:ss.SSS". */
    public static String getRecordDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** Whether the time (ms) falls on a day after today (local time). */
    public static boolean isAfterTomorrow(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return time >= calendar.getTimeInMillis();
    }
}
