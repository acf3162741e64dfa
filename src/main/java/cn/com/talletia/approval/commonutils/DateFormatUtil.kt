/*
 * Formats epoch milliseconds and parses or formats Dates with SimpleDateFormat patterns.
 * formatDateSmart and formatYearMonthDay both delegate to formatWithPattern. A new formatter is
 * built on every call, so no SimpleDateFormat instance is shared.
 */
package cn.com.talletia.approval.commonutils

import android.util.Log

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateFormatUtil {

    private val TAG = "DateFormatUtil"

    private val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss"
    /**
     * Mutable shared state that each formatWithPattern call overwrites with its pattern.
     */
    var lastPattern = "";


    /**
     * Drops the year when the time falls in the current calendar year, giving MM/dd; any other
     * year gives yyyy/MM/dd.
     */
    fun formatDateSmart(l: Long): String {
        val currentCa = Calendar.getInstance()
        val ca = Calendar.getInstance()
        ca.setTimeInMillis(l)
        var strDate = "yyyy/MM/dd"

        if (currentCa.get(Calendar.YEAR) == ca.get(Calendar.YEAR)) {
            strDate = "MM/dd"
        }
        return formatWithPattern(strDate, l)
    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw, and that is caught here.
     */
    fun formatWithPattern(strDate: String, l:Long):String{
        try {
            lastPattern = strDate
            val sdf = SimpleDateFormat(lastPattern)
            return sdf.format(Date(l))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "convertYyyyMMddHHmmssToTime yyyyMMddHHmmss[" + strDate
                    + "] exception[" + e + "]")
            // On failure this returns the current time in milliseconds as digits, not a formatted
            // date.
            return System.currentTimeMillis().toString()
        }

    }

    /**
     * 格式化成年月日
     *
     * @param l
     * @return
     */
    fun formatYearMonthDay(l: Long): String {
        val currentCa = Calendar.getInstance()
        val ca = Calendar.getInstance()
        ca.setTimeInMillis(l)
        val yyyYMMDD = "yyyy/MM/dd"

        return formatWithPattern(yyyYMMDD, l)
    }

    /**
     * An empty type falls back to DEFAULT_PATTERN, and an unparseable str yields null. A bad
     * pattern throws from the constructor, which sits outside the try.
     */
    fun parseDate(str:String, type:String):Date?{
        var type = type
        if ("" == type) {
            type = DEFAULT_PATTERN
        }
        val sdf = SimpleDateFormat(type)
        var date:Date? = null
        try {
            date = sdf.parse(str)
        } catch (e:ParseException) {
            e.printStackTrace()
        }
        return date
    }




    /**
     * 日期转换为字符串
     *
     * @param date
     * @param type
     */
    fun formatDate(date:Date, type:String?):String {
        var type = type
        if (type == null || "" == type) {
            type = DEFAULT_PATTERN
        }
        val sdf = SimpleDateFormat(type)
        return sdf.format(date)
    }
}
