/*
 * Gives out date formatters keyed by pattern string. getHolder keeps one ThreadLocalDateFormat per
 * pattern in a static concurrent map and builds it on first request. getFormat returns the calling
 * thread's own instance with its zone reset. The parse and format helpers all use the fixed
 * yyyy-MM-dd HH:mm:ss pattern through getDateTimeFormat.
 */
package cn.com.talletia.app.base.commonutils.date;

import cn.com.talletia.lib.log.Logger2;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class DateFormatUtils {

    private static ConcurrentHashMap<String, ThreadLocalDateFormat> formatters =
            new ConcurrentHashMap<>();

    static ThreadLocalDateFormat getHolder(String pattern) {
        // Lookup and insert are separate steps, so two threads asking for a new pattern together
        // may each build a holder; the later put stays in the map, and both holders still hand out
        // working formatters.
        ThreadLocalDateFormat holder = formatters.get(pattern);
        if (holder == null) {
            holder = new ThreadLocalDateFormat(pattern);
            formatters.put(pattern, holder);

            Logger2.logDebug("ThreadLocalDate", "newInstance getFormatter: " + pattern, new Object[0]);
        }
        return holder;
    }

    /**
     * @return the yyyy-MM-dd HH:mm:ss format
     */
    public static DateFormat getDateTimeFormat() {
        return getFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static DateFormat getFormat(String pattern) {
        return getHolder(pattern).getFormat();
    }

    /**
     * Parse the dateTimeString in yyyy-MM-dd HH:mm:ss format
     *
     * @throws ParseException
     */
    public static Date parseDateTime(String dateTimeString) throws ParseException {
        return getDateTimeFormat().parse(dateTimeString);
    }

    /**
     * Format the date in yyyy-MM-dd HH:mm:ss format
     *
     * @return String
     */
    public static String formatDate(Date date) {
        return getDateTimeFormat().format(date);
    }

    /**
     * format millis by yyyy-MM-dd HH:mm:ss
     *
     * @param millis
     * @return String
     */
    public static String formatMillis(long millis) {
        // millis is read as milliseconds since the epoch and shown in the zone that
        // ThreadLocalDateFormat sets.
        Date date = new Date(millis);
        return getDateTimeFormat().format(date);
    }
}
