package cn.com.talletia.app.base.commonutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talletia.android.common.util.RegexUtil;
import cn.com.talletia.android.logmanager.LogInfo;
import cn.com.talletia.android.logmanager.LogUtils;
import cn.com.talletia.android.logmanager.enumLogLevel;
import cn.com.talletia.app.base.commonutils.date.DateFormatUtils;
import cn.com.talletia.lib.R;
import cn.com.talletia.lib.log.Logger2;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.TimeZone;

/**
 * description: 描述：不建议使用DateFormat进行格式化，可考虑使用Joda Time ，或使用 DateFormatUtils 来替代<br/>
 */
public class DateFormatUtil {
    /**
     * 方法摘要：比较时间的先后 -pattern
     *
     * @param expectDateTime 某个时间
     * @param legalDateTime  比较时间
     * @param pattern 时间格式
     * @return 在 比较时间 之前 或与比较时间相同返回true,否则返回false
     */
    public static boolean isBeforeOrEqualWithFormat(String expectDateTime, String legalDateTime, String pattern) {
        return isBeforeOrEqualPattern(expectDateTime, legalDateTime, pattern);
    }

    /**
     * 方法摘要：比较时间的先后 -yyyy-MM-dd HH:mm:ss
     *
     * @param expectDateTime 某个时间
     * @param dateTime       比较时间
     *
     * @return 在 比较时间 之前 或与 比较时间 相同返回true,否则返回false
     */
    public static boolean isBeforeOrEqual(String expectDateTime, String dateTime) {
        return isBeforeOrEqualPattern(expectDateTime, dateTime, "yyyy-MM-dd HH:mm:ss");

    }

    /**
     * 方法摘要：比较时间的先后, 注意返回值含义：在 比较时间 之前 或与比较时间相同返回1,否则返回-1
     *
     * @param expectDateTime 某个时间
     * @param dateTime       比较时间
     *
     * @return isBeforeOrEqualPattern 为true时返回1，否则返回-1
     */
    @SuppressLint("SimpleDateFormat")
    public static int compareDateTime(String expectDateTime, String dateTime) {
        // Never returns 0: 1 when the first time is before or equal, otherwise -1. The sign is the
        // opposite of compareWithDateFormat.
        return (isBeforeOrEqualPattern(expectDateTime, dateTime, "yyyy-MM-dd HH:mm:ss")) ? 1 : -1;
    }

    /**
     * 方法摘要：比较时间的先后 注意，如果参数为空 ,  神奇的返回值，必须要锁起来
     *
     * @param expectDateTime 某个时间
     * @param dateTime       比较时间
     *
     * @return 在 比较时间 之前 或与比较时间相同返回true,否则返回false
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean isBeforeOrEqualDefault(String expectDateTime, String dateTime) {
        String pattern = "yyyy-MM-dd HH:mm:ss";

        return isBeforeOrEqualPattern(expectDateTime, dateTime, pattern);
    }

    /**
     * 方法摘要：比较时间的先后 注意，如果参数为空 ,  神奇的返回值，必须要锁起来
     *
     * @param expectDateTime 某个时间
     * @param dateTime       比较时间
     * @param pattern        格式
     *
     * @return 在 比较时间 之前 或与比较时间相同返回true,否则返回false
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean isBeforeOrEqualPattern(String expectDateTime, String dateTime, String pattern) {
        boolean isBefore = true;
        // Order of checks: an empty first value gives true and an empty second gives false.
        // Identical text gives true without parsing.
        if (TextUtils.isEmpty(expectDateTime)) {
            return true;
        }
        if (TextUtils.isEmpty(dateTime)) {
            return false;
        }
        if (expectDateTime.equals(dateTime)) {
            return true;
        }
        // The format comes from DateFormatUtils.getFormat. Both strings must match the pattern or
        // the parse fallbacks below apply.
        DateFormat sdf = getDateFormat(pattern);
        Date date = null;
        try {
            // An unparsable first value counts as before and gives true. An unparsable second
            // value gives false.
            date = sdf.parse(expectDateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        Date date1 = null;
        try {
            date1 = sdf.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return date.getTime() <= date1.getTime() || !isBefore;
    }

    /**
     * 方法摘要： 比较时间-此方法 方向 与 compareDateTime相反
     *
     * @param expectDateTime 某个时间
     * @param dateTime       比较时间
     * @param pattern        时间格式
     *
     * @return 负整数、零或整数，因为此对象晚于时间对象 0 因为它们是相等的,整数因为时间对象早于参数
     *
     * @see #compareDateTime(String, String)
     */
    public static int compareWithFormat(String expectDateTime, String dateTime, String pattern) {
        return compareWithDateFormat(expectDateTime, dateTime, getDateFormat(pattern));
    }

    /**
     * 方法摘要： 比较时间-此方法 方向 与 compareDateTime相反
     *
     * @param expectDateTime 某个时间
     * @param dateTime       比较时间
     *
     * @return 负整数、零或整数，因为此对象晚于时间对象 0 因为它们是相等的,整数因为时间对象早于参数
     *
     * @see #compareDateTime(String, String)
     */
    public static int compareWithDateFormat(String expectDateTime, String dateTime, DateFormat sdf) {
        // An empty or unparsable first value ranks as earlier (-1). An empty or unparsable second
        // value makes the first rank as later (1). Both empty gives -1.
        if (TextUtils.isEmpty(expectDateTime)) {
            return -1;
        }
        if (TextUtils.isEmpty(dateTime)) {
            return 1;
        }
        if (expectDateTime.equals(dateTime)) {
            return 0;
        }

        Date date = null;
        try {
            date = sdf.parse(expectDateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        Date date1 = null;
        try {
            date1 = sdf.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        // Date.compareTo returns -1, 0 or 1 by epoch millis.
        return date.compareTo(date1);
    }

    /**
     * 方法摘要：转换日期字符串格式
     *
     * @param inputDateTime 输入日期
     * @param inputPattern  输入格式
     * @param outPattern    输出格式
     *
     * @return 日期字符串- 返回输出日期格式
     */
    public static String convertDateFormat(String inputDateTime, String inputPattern, String outPattern) {
        // Any empty argument gives "". Equal patterns return the input unchanged without checking
        // that it parses. A parse failure also gives "".
        if (TextUtils.isEmpty(inputDateTime) || TextUtils.isEmpty(inputPattern)|| TextUtils.isEmpty(outPattern)) {
            return "";
        }
        if (inputPattern.equals(outPattern)) {
            return inputDateTime;
        }
        try {
            Date date = parseDateWithFormat(inputDateTime, inputPattern);
            return formatDateSafely(date, outPattern);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 方法摘要：根据输入日期，获取当前日期或昨天格式化后的日期字符串 -根据时间戳日期格式 yyyy-MM-dd HH:mm
     *
     * @param context 上下文
     * @param date 输入时间 yyyy-MM-dd HH:mm
     *
     * @return 当天返回 today 文案，昨天返回 yestoday 文案，否则返回去掉时间部分的日期
     */
    public static String getDayLabel(Context context,String date) {
        return resolveDayLabel(context, date);
    }

    /**
     * 方法摘要：根据输入日期，获取当前日期或昨天格式化后的日期字符串 -根据时间戳日期格式 yyyy-MM-dd HH:mm
     *
     * @param date date:输入时间 yyyy-MM-dd HH:mm
     *
     * @return 当天返回 today 文案，昨天返回 yestoday 文案，否则返回去掉时间部分的日期
     */
    private static String resolveDayLabel(Context context,String date) {

        if (date == null || "".equals(date)) {
            return "";
        }

        String monthinfo = "";
        Date curpostdate = null;

        try {
            // Expects "yyyy-MM-dd HH:mm"; a parse failure returns the date as given.
            curpostdate = parseDateWithFormat(date, "yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }

        TimeZone timeZone = TimeZone.getDefault();

        Calendar calendar = Calendar.getInstance(timeZone);

        Calendar todayDate = Calendar.getInstance(timeZone);
        todayDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        todayDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        todayDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        todayDate.set(Calendar.HOUR_OF_DAY, 0);
        todayDate.set(Calendar.MINUTE, 0);
        todayDate.set(Calendar.SECOND, 0);
        todayDate.set(Calendar.MILLISECOND, 0);

        Calendar yesterdayDate = Calendar.getInstance(timeZone);
        yesterdayDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        yesterdayDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        // On the first of a month this sets day 0. A lenient Calendar rolls it to the last day of
        // the previous month.
        yesterdayDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        yesterdayDate.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayDate.set(Calendar.MINUTE, 0);
        yesterdayDate.set(Calendar.SECOND, 0);
        yesterdayDate.set(Calendar.MILLISECOND, 0);

        calendar.setTime(curpostdate);
        long tposttime = calendar.getTime().getTime();
        long tday = todayDate.getTime().getTime();
        long yesterday = yesterdayDate.getTime().getTime();

        // 86400000 ms is 24 h. taday is the next midnight; tterday is one day after yesterday's
        // start, i.e. today's midnight.
        long taday = tday + 86400000L;
        long tterday = yesterday + 86400000L;

        // Lower bounds are inclusive and upper bounds exclusive.
        if (tposttime < taday && tposttime >= tday) {
            monthinfo = context.getString(R.string.today);
        } else if (tposttime < tterday && tposttime >= yesterday) {
            monthinfo = context.getString(R.string.yestoday);
        } else {
            // Removes the time text after the first space and keeps the space. For example, "...
            // 09:30" keeps the date part followed by " ".
            monthinfo=date.substring(0,date.length()).replace(date.split(" ")[1],"");
        }
        return monthinfo;
    }

    /**
     * 方法摘要：重新格式化日期，解析失败返回空字符串
     *
     * @param dateTime      时间
     * @param currentFormat 当前格式
     * @param expectFormat  期望格式
     *
     * @return 格式化后时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String reformatDate(String dateTime, String currentFormat, String expectFormat) {
        String result = "";
        try {
            // Parse failure gives "", not the input.
            result = formatDateWithPattern(expectFormat, parseDateWithFormat(dateTime, currentFormat));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 方法摘要：转为毫秒
     *
     * @param dateTime 日期,yyyy-MM-dd HH:mm:ss
     *
     * @return 毫秒
     */
    public static long parseToMillis(String dateTime) {
        // Empty or unparsable input gives 0, which cannot be told apart from the epoch itself.
        if (TextUtils.isEmpty(dateTime)) {
            return 0;
        }

        try {
            return parseDefault(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 方法摘要：下一秒
     *
     * @param dateTime 日期,yyyy-MM-dd HH:mm:ss
     *
     * @return 下一秒，yyyy-MM-dd HH:mm:ss
     */
    public static String addOneSecond(String dateTime) {
        try {
            Calendar c = Calendar.getInstance();

            c.setTime(parseDefault(dateTime));
            c.add(Calendar.SECOND, 1);

            // The new value passes through validateDateTime. A year outside 1970–2098, or any
            // exception, returns the input string unchanged.
            return validateDateTime(dateTime, formatDateTime(c));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;

    }

    /**
     * 方法摘要：取日期当天零点，并顺移指定天数
     *
     * @param dateTime  需要操作的日期
     * @param dayOffset 当前日期上 需要顺移的 天数
     *
     * @return Calendar 日期计算处理后的日期，解析失败返回null
     */
    public static Calendar getDayCalendar(String dateTime, int dayOffset) {
        Calendar calendar = null;
        try {
            calendar = Calendar.getInstance();
            calendar.setTime(parseDefault(dateTime));
            // Milliseconds are not reset; only hour, minute and second go to zero.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // dayOffset may be negative. Calendar.add carries across months and years.
            calendar.add(Calendar.DATE, dayOffset);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return calendar;
    }

    /**
     * 方法描述: 从给的 字符串关键字截取 内容
     *
     * @param dateTime      关键字所来源 字符串 ，long：yyyy-MM-dd HH:mm
     * @param keyString     截取 的 关键字串，如："-" , ":" ,"年" ,"月" ,"日" ,等
     * @param posistionType 关键字 的 位置 ， "index" 为第一次出现（indexOf），否则为最后出现（lastIndexOf）
     * @param indexType     截取方式，"front" 或"back" ，前面 或 后面
     *
     * @return 截取的内容，找不到关键字时返回空字符串
     */
    private static String substringAround(String dateTime, String keyString, String posistionType, String indexType) {
        int index;
        if ("index".equalsIgnoreCase(posistionType)) {
            index = dateTime.indexOf(keyString);
        } else {
            index = dateTime.lastIndexOf(keyString);
        }

        if ("front".equalsIgnoreCase(indexType)) {
            // "front" returns the text before the key and "back" the text after it. A missing key
            // gives "".
            return (index != -1) ? dateTime.substring(0, index) : "";
        } else {
            if (index != -1) {
                // Skips exactly one character, so a key longer than one character leaves its tail
                // in the result. For example, ("12:30", ":", "index", "back") gives "30".
                index++;
                return dateTime.substring(index, dateTime.length());
            } else {
                return "";
            }
        }
    }

    /**
     * 方法摘要：中文日期转化成日历实体数据
     *
     * @param dateTime 中文日期
     *
     * @return 对应中文日期 实体数据
     */
    public static Calendar parseChineseDateTime(String dateTime) {
        // Expects digits followed by 年, 月, 日, then hour:minute. Pieces are trimmed, so spaces
        // around them are allowed. A missing marker leaves "" and parseInt throws
        // NumberFormatException.
        Calendar calendar = Calendar.getInstance(); //--返回 代表传入的时区当前日期的日历
        String dateStr = substringAround(dateTime, "日", "index", "front");
        String timeStr = substringAround(dateTime, "日", "index", "back");
        String yearStr = substringAround(dateStr, "年", "index", "front");
        String monthDayStr = substringAround(dateStr, "年", "index", "back");
        String monthStr = substringAround(monthDayStr, "月", "index", "front");
        String dayStr = substringAround(monthDayStr, "月", "index", "back");
        String hourStr = substringAround(timeStr, ":", "index", "front");
        String minuteStr = substringAround(timeStr, ":", "index", "back");
        // The month is made 0-based. Seconds and milliseconds keep the values of the current time,
        // since set() with five fields leaves them alone.
        calendar.set(Integer.parseInt(yearStr.trim()), Integer.parseInt(monthStr.trim()) - 1, Integer.parseInt(dayStr.trim()),
                Integer.parseInt(hourStr.trim()), Integer.parseInt(minuteStr.trim()));
        return calendar;
    }

    /**
     * 得到当前的时间，形式为：%04d-%02d-%02d %02d:%02d:%02d
     *
     * @return 返回当前日期时间
     */
    public static String getCurrentDateTime() {

        Calendar cal = Calendar.getInstance();
        return formatDateTime(cal);
    }

    /**
     * 方法摘要：将日期格式化为 xx年xx月xx日， 通过默认实际区增加以格式csatPattern
     *  可为包含 年/月/日/小时/分钟的pattern如 %04d-%02d-%02d %02d:%02d:%02d
     * @param calendar 输入实体对象
     * @param csatPattern 格式
     *
     * @return xx年xx月xx日形式的日期字符串
     */
    private static String formatCalendarPattern(Calendar calendar, String csatPattern) {
        String f;

        // Calendar months are 0-based, hence +1. The pattern gets six ints in order: year, month,
        // day, hour, minute, second. Unused trailing values are ignored.
        f = String.format(csatPattern, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

        return f;
    }

    /**
     * 方法摘要：将日期格式化为 xx年xx月xx日， 通过默认实际区增加并格式化为%04d-%02d-%02d %02d:%02d:%02d
     *
     * @param calendar 输入 time  实体  对象《时区》
     *
     * @return 指定实体  int参数年月日的形式  按  xx年xx月xx日f形式的日期字符串
     */
    public static String formatDateTime(Calendar calendar) {
        // String.format uses the default locale, so digits follow that locale.
        return formatCalendarPattern(calendar, "%04d-%02d-%02d %02d:%02d:%02d");
    }

    /**
     * 方法摘要：将日期格式化为 xx年xx月xx日， 通过默认实际区增加以格式csatPattern
     *
     * @param csatPattern 格式
     * @param calendar    日期实体对象
     *
     * @return xx年xx月xx日形式的日期字符串
     */
    public static String formatCalendar(String csatPattern, Calendar calendar) {
        return String.format(csatPattern, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /**
     * 方法摘要：将日期格式化为 xx年xx月xx日， 通过默认实际区增加至格式为  %04d-%02d-%02d
     *
     * @param calendar 输入 time  实体  对象《时区》
     *
     * @return 指定实体  int参数年月日的形式  按  xx年xx月xx日f形式的日期字符串
     */
    public static String formatDate(Calendar calendar) {
        String f;

        f = String.format("%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return f;
    }

    /**
     * 时间进行格式化 xx时xx分
     *
     * @param calendar 输入 time  实体  对象《时区》
     *
     * @return 指定实体  int参数年时分的形式  按  xx年xx时xx分f形式的时间字符串
     */
    public static String formatTime(Calendar calendar) {
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * 方法摘要：将日期格式化为 xx年xx月xx日 xx时xx分， 通过默认实际区增加以格式csatPattern
     *
     * @param calendar     类型Calendar
     * @param dateminutefm 格式
     *
     * @return String xx年xx月xx日 xx时xx分形式的日期字符串
     */
    public static String formatDateMinute(Calendar calendar, String dateminutefm) {
        String f;
        /*yyyy-MM-dd HH:mm*/
        f = String.format(dateminutefm, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        return f;
    }

    /**
     * 方法摘要：提取时间的小时分钟
     *
     * @param dateTime 时间 yyyy-MM-dd HH:mm
     *
     * @return 时间的小时分钟 如 xx:xx
     */
    public static String extractHourMinute(String dateTime) {
        // Needs a space and a colon, or it throws ArrayIndexOutOfBoundsException. Seconds are
        // dropped: "08:15:30" gives "08:15".
        String time = dateTime.split(" ")[1];
        String[] hourMinute = time.split(":");
        return hourMinute[0] + ":" + hourMinute[1];
    }

    /**
     * 方法摘要：分钟增减
     *
     * @param oldDate 比较日期
     * @param minute  分钟数
     *
     * @return 比较日期减或加分钟偏移后日期
     */
    public static Date addMinutes(Date oldDate, int minute) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(oldDate);
        // Negative minutes subtract. Calendar carries into hours and days.
        cal.add(Calendar.MINUTE, minute);
        return cal.getTime();
    }

    /**
     * 方法摘要：秒抹去，四舍五入到分钟
     *
     * @param date  比较时间
     *
     * @return 抹去秒后的日期，保留分钟
     */
    public static Date roundSeconds(Date date) {
        Calendar cal = TimeZoneUtil.currentCalendar();
        cal.setTime(date);
        int second = cal.get(Calendar.SECOND);
        // Rounds to the nearest minute, with 30 s rounding down: 10:00:31 becomes 10:01:00 and
        // 10:00:30 becomes 10:00:00. Milliseconds are kept.
        if (second == 0) {
            cal.add(Calendar.SECOND, 0);
        } else if (second > 30) {
            cal.add(Calendar.SECOND, 60 - second);
        } else {
            cal.add(Calendar.SECOND, -second);
        }
        return cal.getTime();
    }

    /**
     * 方法描述: 格式化日期为字符串，含有空Date校验
     *
     * @param date       需要格式化的时间
     * @param expectFmt  时间格式
     *
     * @return 返回date格式化为expectFmt后的时间字符串
     */
    public static String formatDateSafely(Date date, String expectFmt) {
        String result = "";
        // Null date or empty pattern gives "" instead of throwing.
        if (date == null || TextUtils.isEmpty(expectFmt)) {
            return result;
        }
        return formatDateWithPattern(expectFmt, date);
    }

    /**
     * 方法描述: 返回指定格式dateFmt的 DateFormat实例
     *
     * 注意！！！：SimpleDateFormat是线程不安全，如果出现并发操作，需考虑使用使用DateFormatUtils.getFormat/formatxxx等工具类
     *
     * @param pattern 日期格式
     *
     * @return 返回与pattern匹配的日期格式实例
     * @see #getDefaultDateFormat()
     */
    @SuppressLint("SimpleDateFormat")
    public static DateFormat getDateFormat(String pattern) {
        return DateFormatUtils.getFormat(pattern);
    }

    /**
     * 关注SimpleDateFormat 多线程 线程不安全
     * 返回默认pattern"yyyy-MM-dd HH:mm:ss"日期格式实例
     * @return DateFormat
     */
    public final static DateFormat getDefaultDateFormat(){
        return DateFormatUtils.getFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 方法摘要：通过给定格式，将日期格式换为时间字符串
     *
     * @param pattern 给定格式
     * @param inputDate     输入time
     *
     * @return  time格式化后的时间字符串
     */
    public static String formatDateWithPattern(String pattern, Date inputDate) {
        DateFormat sdf = getDateFormat(pattern);
        return sdf.format(inputDate);
    }

    public static String formatDefault(Date time) {
        return DateFormatUtils.formatDate(time);

    }

    /**
     * 方法描述: 格式化时间戳，返回格式为： yyyy-MM-dd HH:mm:ss
     *
     * @param millis 时间戳
     *
     * @return 格式化日期字符串
     */
    public static String formatMillis(final long millis) {
        return DateFormatUtils.formatMillis(millis);
    }

    /**
     * 将符合特殊格式的字符串转成Date
     *
     * @param dateTime 日期字符
     * @param pattern  格式
     *
     * @return date
     */
    public static final Date parseDateWithFormat(String dateTime, String pattern) throws ParseException {
        return getDateFormat(pattern).parse(dateTime);
    }

    /**
     *  将时间默认格式解析为日期类型
     * @param dateTime 时间字符串
     * @return parseDefault Date
     * @throws ParseException 解析失败
     */
    public static final Date parseDefault(String dateTime) throws ParseException {
        return DateFormatUtils.parseDateTime(dateTime);
    }


    /**
     * 对时间字符串进行校验，条件为 年份在1970到2098之间 ，否则 返回原参数 label
     *
     * @param label    时间字符串
     * @param dateTime 时间字符串
     *
     * @return 正确的DateTime字符串，或原label
     */
    public static String validateDateTime(String label, String dateTime) {
        // Only strings with '-' at index 4 and a numeric 4-character prefix are checked. Any other
        // shape returns label, not dateTime.
        if (!TextUtils.isEmpty(dateTime) && dateTime.indexOf("-") == 4) {
            String yearStr = dateTime.substring(0, 4);
            if (RegexUtil.isValidInteger(yearStr)) {
                int year = Integer.parseInt(yearStr);
                // Accepts years 1970 to 2098 inclusive.
                boolean dateTimeValid = year < 2099 && year > 1969;
                Logger2.logDebug("DateFormatUtil", "checkDateTimeValid: %d, %s =%s ,isValid: %s",
                        new Object[]{year, label, dateTime, dateTimeValid});
                if (dateTimeValid) {
                    return dateTime;
                }
                // The year is out of range. The EmptyStackException is only created to capture the
                // current stack for the log, and label is returned.
                LogUtils.writeSystemLogs(enumLogLevel.ERROR, new LogInfo.Builder()
                        .logDesc("事件转换有误！")
                        .logStr(String.format("checkDateTimeValid: %d, %s =%s \n\t%s",
                                year, label, dateTime, Log.getStackTraceString(new EmptyStackException())))
                        .build());
            }

        }
        return label;
    }

    /**
     * 方法描述: 获取当前日期
     *
     * @return 返回当前日期字符串，格式为yyyy-MM-dd HH:mm:ss
     * @see DateFormatUtils
     */
    public static String getCurrentDate() {
        return formatDefault(new Date());
    }

    /**
     * 方法描述: 获取指定日期以后时间
     *
     * @param dateTime 基准日期
     * @param dayOffset      需要偏移的值,负数就是之前的时间
     *
     * @return 增减后日期
     */
    public static String getValidDateTime2(String dateTime, int dayOffset) {
        Calendar validDateTimeCalendar = getDayCalendar(dateTime, dayOffset);
        if (validDateTimeCalendar == null) {
            LogUtils.writeSystemLogs(enumLogLevel.WARN, new LogInfo("validDateTimeCalendar is null",
                    "CleanInvalidCacheUtil.getValidDateTime(" + dateTime+ "))", "",
                    "", ""));
            // On parse failure the result is a message, not a date string. Otherwise it is
            // midnight of the shifted day.
            return "getValidDateTime(" + dateTime + ") invalid";
        }
        return formatDefault(validDateTimeCalendar.getTime());
    }
}
