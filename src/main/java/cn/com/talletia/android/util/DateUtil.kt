/*
 * Formats and parses wall-clock times through one singleton object. Getters render the current
 * moment in fixed patterns, and functions convert between epoch milliseconds, numeric strings,
 * Calendar values and pattern strings. A few SimpleDateFormat instances are built once as object
 * fields and shared by every caller, while most functions build their own formatter per call,
 * often with an explicit time zone. Most parsing helpers catch their own failures and fall back to
 * null, -1, 0, an empty string or the current time, which differs by method. The calendar getter
 * returns a fresh instance on each read, so the getters that mutate it never disturb one another.
 */
package cn.com.talletia.android.util

import android.text.TextUtils
import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtil {
    private var TAG = "DateUtil"

    /**
     * Millisecond-precision pattern with the default locale and zone, shared by recordDateStr,
     * logTimeStamp and getRecordDateStr(Long).
     */
    private val recordDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    var styleDate      = "yyyy-MM-dd"
        private set
    private val simpleMonthFormat = SimpleDateFormat("MM-dd")
    /**
     * Object properties initialize in declaration order, so styleDate must stay declared above
     * this line or the formatter would be built from an unset pattern.
     */
    private val simpleDateFormat = SimpleDateFormat(styleDate)
    private val simpleTimeFormat = SimpleDateFormat("HH:mm:ss")
    /**
     * 获得当前时期和时间
     *
     * @return
     */

    val recordDateStr: String?
        get() {
            // Any exception from formatting is logged and turned into a null result instead of
            // reaching the caller.
            var str : String?
            try {
                str = recordDateFormat.format(Date())
            } catch (e: Exception) {
                Log.e(TAG, "getRecordDateStr()" + " exception: " + e.message)
                str = null
            }

            return str
        }

    /**
     * Epoch milliseconds as a decimal string, with no zone applied.
     */
    val completeTimeStr: String
        get() = System.currentTimeMillis().toString()

    /**
     * Fourteen digits in the default zone, for example 09:05:07 in the morning ends in 090507.
     */
    val completeTimeStr1: String
        get() {
            val data = Date(System.currentTimeMillis())
            val df = SimpleDateFormat("yyyyMMddHHmmss")
            return df.format(data)
        }

    /**
     * 获得当前时期和时间
     *
     * @return
     */

    val logTimeStamp: String
        get() = recordDateFormat.format(Date())

    val completeTime: String
        get() {
            val data = Date()
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return df.format(data)
        }

    private val currDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Each read builds a new Calendar set to now, so callers may add or set fields without
     * affecting any other caller.
     */
    val calendar: Calendar
        get() = Calendar.getInstance()

    /**
     * 获得当前时期和时间
     *
     * @return
     */
    val currentTime: String
        get() = getDateTime(calendar)

    /**
     * 获得当前时期和时间
     *
     * @return
     */
    val dateTimeNoSecond: String
        get() {
            val ca = calendar
            // Calendar.MONTH is zero-based, hence the +1 so the first month prints as 01.
            return String
                .format("%04d-%02d-%02d %02d:%02d", ca.get(Calendar.YEAR),
                    ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE),
                    ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE))
        }

    /**
     * 获得当前时期和时间
     *
     * @return
     */
    val endDateTime: String
        get() {
            val ca = calendar
            // Adds one hour and lets Calendar carry into the next day, so 23:30 becomes 00:30 of
            // the following date.
            ca.add(Calendar.HOUR, 1)

            return String
                .format("%04d-%02d-%02d %02d:%02d", ca.get(Calendar.YEAR),
                    ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE),
                    ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE))
        }

    val minDate: Calendar
        get() {
            val ca = Calendar.getInstance()
            // One year before now, keeping the current time of day.
            ca.add(Calendar.YEAR, -1)
            return ca
        }

    val maxDate: Calendar
        get() {
            val ca = Calendar.getInstance()
            // Three years after now, keeping the current time of day.
            ca.add(Calendar.YEAR, 3)
            return ca
        }


    val minDateByWeek: Calendar
        get() {
            val ca = Calendar.getInstance()
            ca.firstDayOfWeek = Calendar.SUNDAY
            // Moving to day 1 before subtracting a month gives the first day of the previous
            // month, since day 1 exists in every month.
            ca.set(Calendar.DAY_OF_MONTH, 1)
            ca.add(Calendar.MONTH, -1)
            return ca
        }

    val maxDateByWeek: Calendar
        get() {
            val ca = Calendar.getInstance()
            ca.firstDayOfWeek = Calendar.SUNDAY
            val actualMaximum = ca


                .getActualMaximum(Calendar.DAY_OF_MONTH)
            // Only logs the current month's length; the returned value does not use it.
            Log.i("pj", "actualMaximum : $actualMaximum")
            ca.set(Calendar.DAY_OF_MONTH, 1)
            // The day is moved to 1 before the month is added, so no clamping occurs, and then set
            // to the next month's last day.
            ca.add(Calendar.MONTH, 1)
            ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH))
            return ca
        }

    fun getCurrentDateTime(): String {

        val ca = calendar
        // Resets the fresh calendar to the current clock reading before formatting it as
        // yyyy-MM-dd HH:mm:ss.
        ca.setTimeInMillis(System.currentTimeMillis())
        return getDateTime(ca)
    }

    /**
     * 获得当前时期和时间
     *
     * @return
     */
    fun getRecordDateStr(currentTimeMillis: Long): String? {

        var str : String?
        try {
            str = recordDateFormat.format(Date(currentTimeMillis))
        } catch (e: Exception) {
            Log.e(TAG, "getRecordDateStr()" + " exception: " + e.message)
            str = null
        }

        return str
    }

    /**
     * Expects epoch milliseconds as a decimal string; a non-numeric string makes Long.valueOf
     * throw, which is caught and yields null.
     */
    fun timeStamp2Date(currentTimeMillis: String): String? {

        var timestamp: Long = 0
        var str : String?
        try {
            timestamp = java.lang.Long.valueOf(currentTimeMillis)
            str = simpleDateFormat.format(Date(timestamp))
        } catch (e: Exception) {
            Log.e(TAG, "getRecordDateStr()" + " exception: " + e.message)
            str = null
        }

        return str
    }

    fun timeStamp2Month(currentTimeMillis: String): String? {

        var timestamp: Long = 0
        var str : String?
        try {
            timestamp = java.lang.Long.valueOf(currentTimeMillis)
            // Uses the shared MM-dd formatter, so the year is dropped from the result.
            str = simpleMonthFormat.format(Date(timestamp))
        } catch (e: Exception) {
            Log.e(TAG, "getRecordDateStr()" + " exception: " + e.message)
            str = null
        }

        return str
    }

    fun timeStamp2Time(currentTimeMillis: String): String? {

        var timestamp: Long = 0
        var str : String?
        try {
            timestamp = java.lang.Long.valueOf(currentTimeMillis)
            // Uses the shared HH:mm:ss formatter, so the date is dropped from the result.
            str = simpleTimeFormat.format(Date(timestamp))
        } catch (e: Exception) {
            Log.e(TAG, "getRecordDateStr()" + " exception: " + e.message)
            str = null
        }

        return str
    }

    fun getRecordDateStr(pattern: String, unixTime: Long): String? {

        var str : String?
        try {
            // An invalid pattern makes the constructor throw IllegalArgumentException, which the
            // catch turns into null.
            val df = SimpleDateFormat(pattern)
            str = df.format(Date(unixTime))
        } catch (e: Exception) {
            Log.e(TAG, "getRecordDateStr()" + " exception: " + e.message)
            str = null
        }

        return str
    }

    fun getyyyyMMddHHmmssFromTime(time: Long): String {
        val data = Date(time)
        val df = SimpleDateFormat("yyyyMMddHHmmss")
        return df.format(data)
    }


    fun formatDateYearString(date: String): String {
        // Inverse of formatDateYearStr: dots become dashes, and every occurrence is replaced.
        return date.replace('.', '-')
    }

    fun formatDateYearStr(date: String): String {
        return date.replace('-', '.')
    }


    /**
     * 设置显示预约结束时间
     */

    fun getEndTime(iPeriod: Int, enginTime: String): String {
        // Parses and formats with the same dotted pattern, so the output has the layout
        // formatDateAndTime produces.
        val formatDate = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
        val strDate: String
        try {
            val date = formatDate.parse(enginTime)
            var iHour: Int = date.hours
            var iMinute: Int = date.minutes
            // iPeriod is a count of seconds. Starting at 23:59:30 with iPeriod 90 gives 120
            // seconds, so 2 minutes carry to make 61, then 1 hour carries to make hour 24, minute
            // 1, second 0.
            var iSecond: Int = date.seconds + iPeriod
            iMinute += iSecond / 60
            iSecond = iSecond % 60
            iHour += iMinute / 60
            iMinute %= 60
            // Date normalizes out-of-range fields, so hour 24 rolls over to 00 on the next day.
            date.hours =iHour
            date.minutes =iMinute
            date.seconds =iSecond
            strDate = formatDate.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            // A string that does not match the pattern returns an empty string instead of a time.
            return ""
        }

        return strDate
    }

    fun formatDateAndTime(strDate: String, strTime: String): String {
        // Keeps only the text before the first space, so a time part in strDate is discarded. An
        // empty or all-space strDate leaves an empty array, and arr[0] then throws.
        val arrDate = strDate.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val strReDate = arrDate[0].replace('-', '.')
        // strTime is expected as HH:mm; seconds are fixed at 00, giving yyyy.MM.dd HH:mm:00.
        return "$strReDate $strTime:00"
    }

    fun convertServerTime(srcTime: String?): String {
        val DATE_FORMAT = "yyyy-MM-dd HH:mm"
        val SERVER_DATE_FORMAT = "yyyyMMddHHmmss"
        val serverSdf = SimpleDateFormat(SERVER_DATE_FORMAT)
        val localSdf = SimpleDateFormat(DATE_FORMAT)
        var srcLongTime: Long
        // A null input uses the current time, which is then shown in GMT+08:00 like a parsed
        // value.
        if (srcTime == null) {
            srcLongTime = System.currentTimeMillis()
        } else {
            try {
                serverSdf.setTimeZone(TimeZone.getTimeZone("GMT00:00"))
                srcLongTime = serverSdf.parse(srcTime).getTime()
            } catch (e: Exception) {
                // On a parse failure the current time is shown in the device's default zone rather
                // than GMT+08:00.
                srcLongTime = System.currentTimeMillis()
                localSdf.setTimeZone(TimeZone.getDefault())
                return localSdf.format(srcLongTime)
            }

        }

        // A successful parse reads the compact yyyyMMddHHmmss text in the server formatter's zone
        // and always renders it in GMT+08:00.
        localSdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"))
        return localSdf.format(srcLongTime)
    }

    //GMT -> 毫秒时间戳字符串
    fun convertGMT(gmt: String): String? {
        Log.d("convertGMT", "gmt[$gmt]")

        var descTime: String
        try {
            // Any failure in the throwing variant is logged and replaced by the current epoch
            // milliseconds, so this method never returns null despite its nullable type.
            descTime = convertGMTIfHasExceptionThrow(gmt)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("convertGMT", "gmt[$gmt] exception[$e]")
            descTime = System.currentTimeMillis().toString()
        }

        Log.d("convertGMT", "resTime[$descTime]")
        return descTime
    }

    //GMT -> 毫秒时间戳字符串 当解析出现异常时 抛出异常
    @Throws(ParseException::class)
    fun convertGMTIfHasExceptionThrow(gmt: String?): String {
        Log.d(TAG, "gmt[$gmt]")

        var descTime: String
        // Null or empty input is not treated as an error; it yields the current epoch
        // milliseconds.
        if (gmt == null || gmt == "") {
            descTime = System.currentTimeMillis().toString()
        } else {

            val SERVER_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z"
            // Locale.US is needed so English day and month names such as Fri and Jan parse on
            // devices with other default languages.
            val serverSdf = SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US)
            serverSdf.setTimeZone(TimeZone.getTimeZone("GMT"))
            val tmpTime = serverSdf.parse(gmt).getTime()//eg. Fri, 15 Jan 2016 17:19:59 GMT
            descTime = tmpTime.toString()
        }

        Log.d(TAG, "resTime[$descTime]")
        return descTime
    }

    //yyyyMMddHHmmss -> long
    fun convertYyyyMMddHHmmssToTimeLong(yyyyMMddHHmmss: String): Long {
        val SERVER_DATE_FORMAT = "yyyyMMddHHmmss"
        // Parses in the device's default zone, unlike convertYyyyMMddHHmmssToDate, which fixes
        // GMT+8.
        val serverSdf = SimpleDateFormat(SERVER_DATE_FORMAT)
        var tmpTime: Long
        try {
            val date = serverSdf.parse(yyyyMMddHHmmss)
            tmpTime = date.getTime()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "convertYyyyMMddHHmmssToTime yyyyMMddHHmmss[$yyyyMMddHHmmss] exception[$e]")
            // A parse failure returns the current time, so callers cannot tell a fallback from a
            // real value.
            tmpTime = System.currentTimeMillis()
        }

        return tmpTime
    }

    //yyyyMMddHHmmss (GMT+8) -> Date
    fun convertYyyyMMddHHmmssToDate(yyyyMMddHHmmss: String): Date? {
        Log.d(TAG, "yyyyMMddHHmmss[$yyyyMMddHHmmss]")
        var date: Date? = null
        try {
            val serverSdf = SimpleDateFormat("yyyyMMddHHmmss")
            // Fixing GMT+8 makes the same string give the same instant whatever the device zone
            // is.
            serverSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"))
            date = serverSdf.parse(yyyyMMddHHmmss)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "convertTime exception[$e]")
        }

        // Null when the string cannot be parsed.
        return date
    }

    //格式化 hh:mm 时分
    fun formatHourAndMinute(hmStr: String): Date {
        val cal = Calendar.getInstance()
        var hour = 0
        var minute = 0
        try {
            // Only a string of exactly five characters is read; characters 0 to 1 give the hour
            // and 3 to 4 the minute, and the separator at index 2 is not checked.
            if (!TextUtils.isEmpty(hmStr) && hmStr.length == 5) {
                val hourStr = hmStr.substring(0, 2)
                val minuteStr = hmStr.substring(3, 5)
                hour = Integer.parseInt(hourStr)
                // If the minute part is not numeric, the hour has already been assigned, so the
                // result keeps that hour with minute 0.
                minute = Integer.parseInt(minuteStr)

                try {
                    Log.d(
                        TAG, "formatHourAndMinute hmStr:" + hmStr + " hourStr:"
                                + hourStr + " minuteStr:" + minuteStr + " hour:" + hour + " minute:"
                                + minute
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Any rejected input leaves hour and minute at 0, giving midnight of today. Calendar is
        // lenient, so "25:70" rolls over to 02:10 of the next day.
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)


        // The date part is always today; "09:30" gives today at 09:30:00.000.
        return cal.getTime()
    }

    //添加day
    fun addDay(date: Date, n: Int): Date {
        var tempDate = date
        try {
            val calendar = Calendar.getInstance()
            calendar.setTime(date)
            // A negative n moves backward; month and year boundaries are carried by Calendar.
            calendar.add(Calendar.DAY_OF_MONTH, n)
            tempDate = calendar.getTime()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.d(TAG, "addDay date:$date tempDate:$tempDate")
        // Returns the original date unchanged if the Calendar step throws.
        return tempDate
    }

    /**
     * calendar to String
     *
     * @param calendar
     * @return
     */
    fun getDateTime(calendar: Calendar): String {
        // Zero-padded fields with a one-based month, for example yyyy-MM-dd HH:mm:ss.
        return String
            .format("%04d-%02d-%02d %02d:%02d:%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND))
    }

    fun getDate(calendar: Calendar): String {
        return String.format("%04d-%02d-%02d", calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE))
    }

    fun getDateType2(calendar: Calendar): String {
        return String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE))
    }

    /**
     * Holds the same zero-padded year-month-day layout that getDate formats with.
     */
    var FORMAT_MONTH_YEAR  = "%04d-%02d-%02d"
        private set

    /**
     * 获取日期
     */
    fun getYearMonth(calendar: Calendar): String {
        return String.format("%04d-%02d", calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1)
    }

    fun getHourMin(calendar: Calendar): String {
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE))
    }

    /**
     * calendar to String
     *
     * @param calendar
     * @return
     */
    fun getDateTimeNoSecond(calendar: Calendar): String {
        return String.format("%04d-%02d-%02d %02d:%02d", calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE),
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
    }

    /**
     * 根据起始时间得到默认结束时间
     */
    fun getDafaultSelectEndTime(startTime: String): String {
        var startLong = getLongFromyyyyMMdd(startTime)
        val c = calendar
        // getLongFromyyyyMMdd returns -1 when parsing fails; in that case the current time is
        // formatted without adding the hour.
        if (startLong != -1.toLong()) {
            c.setTimeInMillis(startLong)
            // One hour after a parsed start, so 10:15 gives 11:15 on the same day, and 23:15 rolls
            // to the next day.
            c.add(Calendar.HOUR, 1)
        }
        return SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime())
    }


    /**
     * 指定的格式解析日期格式化时间戳.
     */
    fun getLongFromyyyyMMdd(date: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        var d: Date? = null
        try {
            d = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // -1 marks a string that does not match yyyy-MM-dd HH:mm.
        return d?.time ?: -1
    }

    /**
     * 指定的格式解析日期格式化时间戳.
     */
    fun getLongFromYMD(date: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var d: Date? = null
        try {
            d = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // -1 marks a string that does not match yyyy-MM-dd; a parsed date is midnight in the
        // default zone.
        return d?.time ?: -1
    }

    /**
     * 年月日转为时间戳.
     */
    fun getLongFromYMD(year: Int, month: Int, day: Int): Long {
        val c = calendar
        // month is zero-based as in Calendar, and hour, minute and second are kept from the
        // current time, so the result is not midnight.
        c.set(year, month, day)
        return c.timeInMillis
    }

    /**
     * 指定的格式解析日期格式化时间戳.
     */
    fun getCalendarFromyyyyMMdd(date: String): Calendar? {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        var d: Date? = null
        try {
            d = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        if (d != null) {
            val c = calendar
            c.setTimeInMillis(d.time)
            return c
        } else {
            // Null when the string does not match yyyy-MM-dd HH:mm.
            return null
        }
    }

    /**
     * @param time	yyyy-MM-dd HH:mm:ss 格式的时间字符串
     * @return
     */
    fun getLongTimeSecond(time: String): Long {
        // Empty input returns 0 without trying to parse.
        if (TextUtils.isEmpty(time)) return 0
        var timeSecond: Long= try {
            val sdf = SimpleDateFormat(FORMAT_FULL_DATE_TIME)
            val d = sdf.parse(time)
            // Integer division drops the milliseconds and returns whole seconds.
            d.time/1000
        } catch (e: Exception) {

            //兼容yyyy-MM-dd HH:mm格式
            try {
                // Retried without seconds, so both "... HH:mm:ss" and "... HH:mm" are accepted; if
                // both fail the result is 0.
                val sdf = SimpleDateFormat(FORMAT_FULL_DATE_TIME2)
                val d = sdf.parse(time)
                d.time/1000
            }catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "字符串时间转为时间戳异常！！"  + e.message)
                0
            }


        }
        return timeSecond
    }

    /**
     * @param time	yyyy-MM-dd HH:mm:ss 格式的时间字符串
     * @return
     */
    fun getLongTimeMillis(time: String): Long {

        // Unlike getLongTimeSecond, only the full pattern with seconds is accepted, and the result
        // stays in milliseconds.
        if (TextUtils.isEmpty(time)) return 0
        var timeSecond: Long= try {
            val sdf = SimpleDateFormat(FORMAT_FULL_DATE_TIME)
            val d = sdf.parse(time)
            d.time
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "字符串时间转为时间戳异常！！"  + e.message)
            0
        }
        return timeSecond
    }


    fun getBetweenDays(stime: String, etime: String): List<String> {
        // Both bounds must use yyyy-MM-dd HH:mm, and each listed entry is formatted with this same
        // pattern.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var d: Date? = null
        var endDate: Date? = null
        try {
            d = sdf.parse(stime)
            try {
                endDate = sdf.parse(etime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val cd = Calendar.getInstance()
        val dateList = ArrayList<String>()


        // Either string failing to parse leaves its Date null, and the !! then throws
        // NullPointerException. Every entry keeps the start's time of day, and the end day is
        // always included. Start day 1 10:00 and end day 3 09:00 yield day 1, day 2 and day 3.
        while (d!!.time <= endDate!!.time || isSameDay(d!!.time, endDate!!.time)) {//判断是否到结束日期
            dateList.add(sdf.format(d))
            println(sdf.format(d))
            cd.time = d
            cd.add(Calendar.DATE, 1)//当前日期加1天
            d = cd.time
        }
        return dateList


    }

    /**
     * @param startDateDes	yyyy-MM-dd HH:mm 格式的时间字符串
     * @param endDateDes	yyyy-MM-dd HH:mm 格式的时间字符串
     * @return true表示是同一天,false表示不是同一天
     */
    fun isSameDay(startDateDes: String, endDateDes: String): Boolean {
        // Each unparseable string becomes -1, which is then compared as an instant, so two
        // unparseable strings compare as the same day.
        val startDate = getLongFromyyyyMMdd(startDateDes)
        val endDate = getLongFromyyyyMMdd(endDateDes)
        return isSameDay(startDate, endDate)
    }

    /**
     * @param startDateMilles	开始的毫秒数
     * @param endDateMilles		结束的毫秒数
     * @return true表示是同一天,false表示不是同一天
     */
    fun isSameDay(startDateMilles: Long, endDateMilles: Long): Boolean {
        // Compares year, month and day in the default zone; the same two instants may give a
        // different answer on a device in another zone.
        val c = calendar
        c.setTimeInMillis(startDateMilles)
        val y1 = c.get(Calendar.YEAR)
        val m1 = c.get(Calendar.MONTH) + 1
        val days1 = c.get(Calendar.DATE)

        c.setTimeInMillis(endDateMilles)
        val y2 = c.get(Calendar.YEAR)
        val m2 = c.get(Calendar.MONTH) + 1
        val days2 = c.get(Calendar.DATE)
        return y2 == y1 && m2 == m1 && days2 == days1
    }

    var FORMAT_FULL_DATE_TIME  = "yyyy-MM-dd HH:mm:ss"
        private set
    var FORMAT_FULL_DATE_TIME2 = "yyyy-MM-dd HH:mm"
        private set
    var FORMAT_FULL_DATE_TIME3 = "yyyy/MM/dd"
        private set
    /**
     * Month, day, hour and minute without a year.
     */
    private const val FORMAT_MM_dd_HH_mm = "MM-dd HH:mm"

    private val dateFormat = SimpleDateFormat()
    /**
     * These constants count seconds, not milliseconds.
     */
    private const val ONE_MINUTE = (60).toLong()
    private const val ONE_HOUR = (60 * 60).toLong()
    private const val ONE_DAY = ONE_HOUR * 24
    /**
     * A month is taken as 30 days, so ONE_YEAR is 360 days rather than a calendar year.
     */
    private const val ONE_MONTH = ONE_DAY * 30
    private const val ONE_YEAR = ONE_MONTH * 12

}
