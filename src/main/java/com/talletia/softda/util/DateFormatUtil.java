/*
 * Turns epoch-millisecond times and the current clock into display and record strings, and parses
 * a few incoming text formats back into times. Five shared static formatters cover fixed patterns,
 * while most methods build a fresh SimpleDateFormat per call. voipSdf has its zone set to
 * GMT+08:00 on every use; the other static formatters keep the zone that was the default when the
 * class loaded. The relative-label methods read a date pattern through MainService.appContext,
 * store it in SipDeviceUtil.lastLoginType, and compare the date token of the target time with
 * today's and with the token from 24 hours earlier. Methods that catch exceptions log through
 * UcsLogger and return null, an empty string or a fallback; gmtToMillis alone declares
 * ParseException, which gmtToMillisSafe turns into the current time.
 */
package com.talletia.softda.util;

import android.annotation.SuppressLint;

import com.talletia.softda.R;
import com.talletia.softda.MainService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateFormatUtil
{
    /**
     * Shared by getRecordDateStr2 and formatRecordDate; its zone is fixed when the class loads,
     * not read at call time.
     */
    private static SimpleDateFormat recordSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private static SimpleDateFormat secondSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Used only by getVoipDateStr2, which sets the zone before each format so the output does not
     * depend on the device zone.
     */
    private static SimpleDateFormat voipSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    private static SimpleDateFormat daySdf = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Wed, 8 Apr 2015 17:33:00 GMT
     */
    private static  SimpleDateFormat dateSdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    /**
     * Formats the current time as yyyyMMdd through the shared daySdf; returns null if formatting
     * throws.
     */
    public static String getDateStr2()
    {
        String str = null;
        Date d = new Date();
        try
        {
            str = daySdf.format(d);
        }
        catch (Exception ex)
        {
            UcsLogger.logError("DateFormatUtil", "getDateStr() exception: " + ex.getMessage());
        }
        return str;
    }

    public static String getCurrentVoipDateStr()
    {
        return getVoipDateStr2();
    }

    public static String getVoipDateStr2()
    {
        String str = null;
        Date d = new Date();
        try
        {
            // The zone setting persists on the shared formatter, and setting it on every call
            // keeps the result in GMT+08:00.
            voipSdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            str = voipSdf.format(d);
        }
        catch (Exception ex)
        {
            UcsLogger.logError("DateFormatUtil", "getVoipDateStr() exception: " + ex.getMessage());
        }
        return str;
    }

    public static String getRecordDateStr2()
    {
        String str = null;
        Date d = new Date();
        try
        {
            str = recordSdf.format(d);
        }
        catch (Exception ex)
        {
            UcsLogger.logError("DateFormatUtil", "getRecordDateStr() exception: " + ex.getMessage());
        }
        return str;
    }

    /**
     * Formats an epoch-millisecond time with millisecond precision; time 0 gives the epoch instant
     * in the formatter's zone, and a failure yields null.
     */
    public static String formatRecordDate(long time)
    {
        String str = null;
        try
        {
            str = recordSdf.format(new Date(time));
        }
        catch (Exception ex)
        {
            UcsLogger.logError("DateFormatUtil","getRecordDateStr() exception: " + ex.getMessage());
        }

        return str;
    }


    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw, which is caught and logged,
     * so the caller gets null.
     */
    public static String formatDate(String format,long time)
    {
        String str = null;
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.US);
            str = sdf.format(new Date(time));
        }
        catch (Exception ex)
        {
            UcsLogger.logError("DateFormatUtil","getRecordDateStr() exception: " + ex.getMessage());
        }

        return str;
    }

    public static String getCurrentMillisStr()
    {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * A new formatter per call carries no state between calls, unlike the shared static fields.
     */
    public static String getCurrentDateTimeSec()
    {
        long curMillis = System.currentTimeMillis();
        Date date = new Date(curMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String str = sdf.format(date);

        return str;
    }

    public static String getCurrentDateTimeMillis()
    {
        long curMillis = System.currentTimeMillis();
        Date date = new Date(curMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        return sdf.format(date);
    }

    public static String getCurrentDateTimeStr()
    {
        long curMillis = System.currentTimeMillis();
        Date date = new Date(curMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        String str = sdf.format(date);

        return str;
    }

    public static String formatDateYmd(long time){
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(date);
    }

    public static String formatDateSlash(long time){
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return sdf.format(date);
    }

    public static String formatMonthDay(long time){
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.US);
        return sdf.format(date);
    }

    /**
     *
     *获取返回结果相对时间，例如：今天-》12:11，昨天-》昨天11:11，更早-》完整日期时间（不含秒）
     */

    public static String formatRelativeDate(String time) {
       try {
           // A null or non-numeric string makes Long.valueOf throw; the catch below logs it and
           // the method returns the empty string.
           long lTime = Long.valueOf(time);
            //格式化时间，得到today,然后比较日期
            SipDeviceUtil.lastLoginType = MainService.appContext.getString(R.string.date_pattern_new);
            SimpleDateFormat sdf = new SimpleDateFormat(SipDeviceUtil.lastLoginType, Locale.US);
            String bt = sdf.format(new Date(lTime));
            String btDate = bt.split(" ")[0];
            long now = System.currentTimeMillis();
            String todayDate = sdf.format(new Date(now)).split(" ")[0];
            // Yesterday is now minus 86,400,000 ms, and both checks compare formatted date tokens
            // in the default zone.
            long yesterNow =  now - 24 * 60 * 60 * 1000;
            String yestodayDate = sdf.format(new Date(yesterNow)).split(" ")[0];
            // Assumes the pattern starts with a four-digit year.
            String btYear = bt.substring(0, 4);
            if (todayDate.equals(btDate)) {
                // Same day: the time token is cut to its first five characters, so 12:11:05
                // becomes 12:11.
                bt = bt.split(" ")[1];
                bt = bt.substring(0,5);
            } else {
                if(yestodayDate.equals(btDate)){
                    // 去查看昨天相关的配置
                    SipDeviceUtil.pendingToken = MainService.appContext.getString(R.string.yestoday);
                    // Yesterday: the label read from the context is joined directly to HH:mm with
                    // no space added.
                    bt = SipDeviceUtil.pendingToken + bt.split(" ")[1].substring(0, 5);
                } else {
                    if(btYear.equals(todayDate.substring(0, 4))){
                        // Older entries drop the last three characters of the whole string; with a
                        // seconds field such as :05 this leaves the date and HH:mm. Both year
                        // outcomes produce the same result.
                        bt = bt.substring(0,bt.length()-3);
                    }else{
                        bt = bt.substring(0,bt.length()-3);
                    }
                }
            }
            return bt;
        }catch (Exception e){
            UcsLogger.logError("formatDate",e.getMessage());
        }
        return "";
    }

    /*
    今天：时:分
    昨天：昨天
    更早：日期，如果是当年，则不显示年份
   */
    public static String formatDateLabel(long time) {
        // Zero or negative times return the empty string before any formatting.
        if (time <= 0) {
            return "";
        }
        String bt = "";
        try {
            // Uses the m_date_pattern resource instead of the one in formatRelativeDate, again
            // stored in SipDeviceUtil.lastLoginType.
            SipDeviceUtil.lastLoginType = MainService.appContext.getString(R.string.m_date_pattern);
            SimpleDateFormat sdf = new SimpleDateFormat(SipDeviceUtil.lastLoginType, Locale.US);
            String formatted = sdf.format(new Date(time));
            String btDate = formatted.split(" ")[0];
            long now = System.currentTimeMillis();
            String todayDate = sdf.format(new Date(now)).split(" ")[0];
            long yesterNow = now - 24 * 60 * 60 * 1000;
            String yestodayDate = sdf.format(new Date(yesterNow)).split(" ")[0];
            String btYear = formatted.substring(0, 4);
            //今天的数据时分
            if (todayDate.equals(btDate)) {
                // Today: only HH:mm.
                bt = formatted.split(" ")[1].substring(0, 5);
                //昨天的数据昨天
            } else if (yestodayDate.equals(btDate)) {
                // 去查看昨天相关的配置
                SipDeviceUtil.pendingToken = MainService.appContext.getString(R.string.yestoday);
                // Yesterday: the localized label alone, without a time.
                bt = SipDeviceUtil.pendingToken;
            } else {
                //当年的不显示年份
                if (btYear.equals(todayDate.substring(0, 4))) {
                    bt = formatted.split(" ")[0];
                    // Same year: the first five characters of the date token are removed, so a
                    // token like yyyy-03-05 becomes 03-05.
                    bt = bt.substring(5);
                    //更早的，显示日期
                } else if (!btYear.equals(todayDate.substring(0, 4))) {
                    bt = formatted.split(" ")[0];
                    // An 11-character date token loses its final character, which drops one
                    // trailing character after the day.
                    if (bt.length() == 11) {
                        bt = bt.substring(0, bt.length() - 1);
                    }
                } else {
                    bt = formatted.split(" ")[0];
                    if (bt.length() == 11) {
                        bt = bt.substring(0, bt.length() - 1);
                    }
                }
            }
        }catch (Exception e){
            UcsLogger.logError("formatDate",e.getMessage());
        }
        // On an exception, bt stays empty or keeps whatever the branch had already set.
        return bt;
    }

    /*
      先将时间格式化为yyyyMMddHHmmss再处理
    */
    public static String formatTimeLabel(long time, boolean showYear) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // DateFormat.format accepts the boxed long as a Number and treats it as epoch milliseconds
        // in the device default zone.
        String dateStr = sdf.format(time);
        String str = "";
        // The length check guards the substring calls that reach index 12.
        if (!SipDeviceUtil.isBlank(dateStr) && dateStr.length() > 12) {
            String yyyy = dateStr.substring(0, 4);
            String MM = dateStr.substring(4, 6);
            String dd = dateStr.substring(6, 8);
            String HH = dateStr.substring(8, 10);
            String mm = dateStr.substring(10, 12);

            SimpleDateFormat sdfD = new SimpleDateFormat("yyyyMMdd", Locale.US);
            long now = System.currentTimeMillis();
            String todayStr = sdfD.format(new Date(now));
            // With showYear false the date is never compared, so even an old time shows only
            // HH:mm.
            if (!showYear) {//不显示年份，则格式为小时:分钟
                return HH + ":" + mm;
            }
            // A different year gives yyyy/MM/dd HH:mm, and a different day in the same year gives
            // MM/dd HH:mm. For example, 08:05 on month 12 day 31 of this year, seen on another
            // day, gives 12/31 08:05.
            if (!yyyy.equals(todayStr.substring(0, 4))) {//年份不同，则显示全日期
                return yyyy + "/" + MM + "/" + dd + " " + HH + ":" + mm;
            } else if (yyyy.equals(todayStr.substring(0, 4)) && !(MM + dd).equals(todayStr.substring(4, 8))) {//如果年份一样，天不一样，则月/日 小时:分钟
                return MM + "/" + dd + " " + HH + ":" + mm;
            } else if (yyyy.equals(todayStr.substring(0, 4)) && dd.equals(todayStr.substring(6, 8))) {//年份天都一样，则为小时:分钟
                return HH + ":" + mm;
            }
        }
        // Reached only when the length check fails, because with showYear true the three branches
        // above cover every case.
        return str;
    }

    /**
     * 获取返回结果相对时间：
     * 今天显示 时:分，昨天显示 “昨天 时:分”，
     * 当年的不显示年份，更早的显示完整日期
     *
     * @param time 毫秒时间
     */

    public static String formatDateTimeLabel(long time) {
        // The SD-card state decides how dates from other years are laid out: ready gives year
        // first, not ready gives month/day/year.
        boolean flage = MainService.isSdCardReady();
        String bt = "";
        try {
            SipDeviceUtil.lastLoginType = MainService.appContext.getString(R.string.m_date_pattern);
            SimpleDateFormat sdf = new SimpleDateFormat(SipDeviceUtil.lastLoginType, Locale.US);
            String formatted = sdf.format(new Date(time));
            String btDate = formatted.split(" ")[0];
            long now = System.currentTimeMillis();
            String todayDate = sdf.format(new Date(now)).split(" ")[0];
            // Today and yesterday are found by comparing date tokens, as in formatDateLabel;
            // yesterday is 86,400,000 ms before now.
            long yesterNow = now - 24 * 60 * 60 * 1000;
            String yestodayDate = sdf.format(new Date(yesterNow)).split(" ")[0];
            String btYear = formatted.substring(0, 4);
            //今天的数据时分
            if (todayDate.equals(btDate)) {
                bt = formatted.split(" ")[1].substring(0, 5);
                //昨天的数据昨天
            } else if (yestodayDate.equals(btDate)) {
                // 去查看昨天相关的配置
                bt = MainService.appContext.getResources().getString(R.string.str_yestoday) + " " + formatted.split(" ")[1].substring(0, 5);
            } else {
                //当年的不显示年份
                if (btYear.equals(todayDate.substring(0, 4))) {
                    // Removes the year prefix (five characters) and the last three characters
                    // (seconds), so yyyy/03/05 09:07:11 becomes 03/05 09:07.
                    String monthDayTime = formatted.substring(5, formatted.length() - 3);
                    String yyMMdd = monthDayTime.split(" ")[0];
                    try {
                        // If the shortened string has no space, this throws and the inner catch
                        // returns only the date part.
                        String hhmmss = monthDayTime.split(" ")[1];
                        //将开头为01进行裁剪
                        if (yyMMdd.startsWith("0")) {
                            // A leading month zero is cut, so 03/05 becomes 3/05; if index 2 then
                            // holds 0, the first remaining 0 is removed, giving 3/5.
                            yyMMdd = yyMMdd.substring(1);
                            //将12/01的情况单独提出来进行裁剪
                            if ("0".equals(yyMMdd.substring(2, 3))) {
                                yyMMdd = yyMMdd.replaceFirst("0", "");
                                //裁剪12/01的情况
                            }
                        } else {
                            // With a two-digit month, index 3 is the first day digit, so 12/01
                            // becomes 12/1.
                            String four = yyMMdd.substring(3, 4);
                            if ("0".equals(four)) {
                                //前后的时间组合成为一个数值
                                yyMMdd = yyMMdd.substring(0, 3) + yyMMdd.substring(4);
                            }
                        }
                        bt = yyMMdd + " " + hhmmss;
                    } catch (Exception e) {
                        // 出错时返回已处理的日期部分
                        UcsLogger.logError("formatDate", e.getMessage());
                        return yyMMdd;
                    }
                    //更早的，显示日期
                } else if (!btYear.equals(todayDate.substring(0, 4))) {
                    // Other years: the last three characters (seconds) are removed before the date
                    // token is trimmed of leading zeros.
                    String dateTime = formatted.substring(0, formatted.length() - 3);
                    String yyyyMMdd = dateTime.split(" ")[0];
                    try {
                        String hhmmss = dateTime.split(" ")[1];
                        // The original length is kept so that the str_date suffix is added only to
                        // 11-character tokens, after their last character was removed and their
                        // zeros trimmed.
                        int org = yyyyMMdd.length();
                        if (yyyyMMdd.length() == 11) {
                            yyyyMMdd = yyyyMMdd.substring(0, yyyyMMdd.length() - 1);
                        }
                        String fiveDate = yyyyMMdd.substring(5, 6);
                        if ("0".equals(fiveDate)) {
                            // Index 5 is the first month digit after yyyy and a separator, so
                            // yyyy/06/06 becomes yyyy/6/06.
                            yyyyMMdd = yyyyMMdd.substring(0, 5) + yyyyMMdd.substring(6);
                        }
                        //去除01/01中的 0 字符
                        String six = yyyyMMdd.substring(yyyyMMdd.length() - 2, yyyyMMdd.length() - 1);
                        if ("0".equals(six)) {
                            // The second-to-last character is the first day digit; removing it
                            // turns yyyy/6/06 into yyyy/6/6.
                            yyyyMMdd = yyyyMMdd.substring(0, yyyyMMdd.length() - 2) + yyyyMMdd.substring(yyyyMMdd.length() - 1, yyyyMMdd.length());
                        }
                        //添加“日”
                        if (org == 11) {
                            yyyyMMdd = yyyyMMdd + MainService.appContext.getResources().getString(R.string.str_date);
                        }
                        // Ready keeps yyyy/6/6 HH:mm; not ready moves the year behind month/day
                        // using substring(5), giving 6/6/yyyy HH:mm.
                        if (flage) {
                            //第一种形式 2019/06/06
                            bt = yyyyMMdd + " " + hhmmss;
                        } else {
                            //第二种形式 月/日/年
                            yyyyMMdd = yyyyMMdd.substring(5) + "/" + yyyyMMdd.substring(0, 4);
                            bt = yyyyMMdd + " " + hhmmss;
                        }
                    } catch (Exception e) {
                        // 出错时返回已处理的日期部分
                        UcsLogger.logError("formatDate", e.getMessage());
                        return yyyyMMdd;
                    }
                }
            }
        } catch (Exception e) {
            UcsLogger.logError("formatDate", e.getMessage());
        }
        return bt;
    }

    /**
     * Any exception from gmtToMillis, including ParseException, is logged and replaced by the
     * current time in milliseconds.
     */
    public static String gmtToMillisSafe(String gmt)
    {

        try
        {
            return gmtToMillis(gmt);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            UcsLogger.logError("convertGMT", "gmt[" + gmt + "] exception[" + e.toString() + "]");
            return String.valueOf(System.currentTimeMillis());
        }
    }

    public static String gmtToMillis(String gmt) throws  ParseException
    {
        String millis  = null;
        // Null or empty input is treated as now rather than as an error.
        if(gmt == null || "".equals(gmt))
        {
            millis  = String.valueOf(System.currentTimeMillis());
        }
        else
        {
            // Expects a weekday, day, month abbreviation, year, time and zone name; Locale.US
            // keeps English day and month names parsable whatever the device locale is.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = format.parse(gmt);
            millis = String.valueOf(date.getTime());
        }

        return millis;
    }


    /**
     * 将 HH:mm 格式的时间转换为今天该时刻的 Date
     *
     * @param time 例如 12:12
     * @return 今天 12:12 的 Date
     */
    public static Date parseHourMinute(String time)
    {
        int hour = 0;
        int minute = 0;
        Calendar calendar = Calendar.getInstance();
        try
        {
            // Only a non-blank five-character string is parsed, with characters 0-1 as the hour
            // and 3-4 as the minute; the separator is not checked. Any other input leaves 00:00,
            // which gives today's midnight.
            if (!SipDeviceUtil.isBlank(time) && time.length() == 5)
            {
                String hourStr = time.substring(0, 2);
                String minuteStr = time.substring(3, 5);
                hour = Integer.parseInt(hourStr);
                // If the minute fails to parse after the hour succeeded, the hour is kept and the
                // minute stays 0.
                minute = Integer.parseInt(minuteStr);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Calendar is lenient by default, so an hour such as 25 rolls into the next day instead of
        // failing.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Reads a yyyyMMddHHmmssSSS string as GMT and prints it again in GMT+08:00, so hour 08 GMT
     * prints as hour 16. Null, empty or unparsable input gives the current time formatted in the
     * device zone.
     */
    public static String convertGmtToEightZone(String gmtTime)
    {
        String timeStr = null;
        try
        {
            //传入的时间是gmt的时间
            if(gmtTime == null || "".equals(gmtTime))
            {
                timeStr = getCurrentDateTimeMillis();
            }
            else
            {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS",Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date d = formatter.parse(gmtTime);
                long n =d.getTime()+8*3600;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                timeStr = sdf.format(d);
                UcsLogger.logDebug("DateFormatUtil", "convertGmtTo8ZoneStrSSS epoch[" + n + "] timeStr[" + timeStr + "]");
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            timeStr = getCurrentDateTimeMillis();
        }

        return timeStr;
    }

    /**
     * Converts through convertGmtToEightZone and reslices the digits into yyyy-MM-dd HH:mm.
     * Because that conversion falls back to the current time, bad input shows as now rather than
     * as empty.
     */
    public static String getAiMsgTimeFormat(String sdkTime) {
        UcsLogger.logDebug("DateFormatUtil", "getAiMsgTimeFormate sdkTime--1=" + sdkTime);
        String eightTime = convertGmtToEightZone(sdkTime);
        UcsLogger.logDebug("DateFormatUtil", "getAiMsgTimeFormate sdkTime--2=" + eightTime);

        //ai返回的时间要转换（20181210180844742），年月日时分
        if (!SipDeviceUtil.isBlank(eightTime) && eightTime.length() > 12) {
            String yyyy = eightTime.substring(0, 4);
            String MM = eightTime.substring(4, 6);
            String dd = eightTime.substring(6, 8);
            String HH = eightTime.substring(8, 10);
            String mm = eightTime.substring(10, 12);

            return yyyy + "-" + MM + "-" + dd + " " + HH + ":" + mm;

        } else {

            return "";
        }
    }
}
