/*
 * Builds and shifts event time strings on a Calendar from TimeZoneUtil.currentCalendar. It
 * produces default start and end slots one or two hours after the current time on a chosen day,
 * with minutes dropped. It moves "yyyy-MM-dd HH:mm" strings by one hour, pads a seconds part and
 * maps a boolean to a flag string.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;

public class CalendarTimeUtil {

    /**
     * 获取当前本地时间 +1小时
     *
     * @param dateString
     * @return
     */
    public static String plusOneHour(String dateString) {
        // A "yyyy-MM-dd" string replaces only year, month and day, keeping the current hour and
        // minute. At 14:37 the result is that day at 15:00, and at 23:10 it rolls over to the next
        // day at 00:00. Non-numeric parts throw NumberFormatException, and fewer than three parts
        // throw ArrayIndexOutOfBoundsException.
        Calendar calendar = TimeZoneUtil.currentCalendar();
        if (!TextUtils.isEmpty(dateString)) {
            String[] arrays = dateString.split("-");
            calendar.set(Integer.parseInt(arrays[0]),
                    Integer.parseInt(arrays[1]) - 1,
                    Integer.parseInt(arrays[2]));
        }

        calendar.add(Calendar.HOUR_OF_DAY, 1);

        //舍弃掉分钟
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return String.format("%04d-%02d-%02d %02d:00",
                year, month, day, hour);
    }

    /**
     * 获取当前本地时间 +2小时
     *
     * @param dateString
     * @return
     */
    public static String plusTwoHours(String dateString) {
        // Same steps as plusOneHour with a two-hour shift, so 14:37 gives 16:00 on the chosen day.
        Calendar calendar = TimeZoneUtil.currentCalendar();
        if (!TextUtils.isEmpty(dateString)) {
            String[] arrays = dateString.split("-");
            calendar.set(Integer.parseInt(arrays[0]),
                    Integer.parseInt(arrays[1]) - 1,
                    Integer.parseInt(arrays[2]));
        }

        calendar.add(Calendar.HOUR_OF_DAY, 2);

        //舍弃掉分钟
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return String.format("%04d-%02d-%02d %02d:00",
                year, month, day, hour);
    }

    public static String currentTimeString() {
        return TimeZoneUtil.getServerNowString();
    }

    public static String ensureSeconds(String aTime) {
        // Length 19 is the "yyyy-MM-dd HH:mm:ss" form; a 16-character "yyyy-MM-dd HH:mm" gets
        // ":00" added, and null gives the text "null:00".
        if (aTime != null && aTime.length() >= 19) {
            return aTime;
        }
        return aTime + ":00";
    }

    public static String addOneHour(String startEditTime) {
        // When parsing fails (-1), the current time is formatted without any shift.
        long end = parseToMillis(startEditTime);
        final Calendar calendar = TimeZoneUtil.currentCalendar();
        if (end != -1) {
            calendar.setTimeInMillis(end);
            calendar.add(Calendar.HOUR, 1);
        }
        return DateFormatUtil.formatDateWithPattern("yyyy-MM-dd HH:mm", calendar.getTime());
    }

    public static String subtractOneHour(String startEditTime) {
        // Mirrors addOneHour, with the same unshifted current-time result on a parse failure.
        long end = parseToMillis(startEditTime);
        final Calendar calendar = TimeZoneUtil.currentCalendar();
        if (end != -1) {
            calendar.setTimeInMillis(end);
            calendar.add(Calendar.HOUR, -1);
        }
        return DateFormatUtil.formatDateWithPattern("yyyy-MM-dd HH:mm", calendar.getTime());
    }

    /**
     * Returns epoch milliseconds, or -1 when parsing throws ParseException (printed) or yields
     * null.
     */
    private static long parseToMillis(String calendarDateMinute) {
        Date date = null;
        try {
            date = DateFormatUtil.parseDateWithFormat(calendarDateMinute, "yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (null != date) {
            return date.getTime();
        }
        return -1;
    }

    /**
     * true maps to "1" and false to "2"; "0" is never produced.
     */
    public static String booleanToFlag(boolean yesno) {
        return yesno ? "1" : "2";
    }
}
