package cn.com.talletia.commons.datetime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 一个时刻（毫秒时间戳），字段按默认时区读取
 */
class Moment @JvmOverloads constructor(private val millis: Long = System.currentTimeMillis()) {

    val date: Date
        get() = Date(millis)

    /**
     * 每次返回新的 Calendar，改动它不影响本时刻
     */
    fun calendar(): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    fun fields(): Fields = Fields(calendar())

    /**
     * 本时刻的日期部分
     */
    fun date(): DatePart = DatePart(date)

    class Fields internal constructor(private val cal: Calendar) {
        fun millis(): Long = cal.timeInMillis

        fun year(): Int = cal.get(Calendar.YEAR)

        /**
         * 与 Calendar.MONTH 相同，一月为 0
         */
        fun month(): Int = cal.get(Calendar.MONTH)
    }

    class DatePart internal constructor(private val date: Date) {
        /**
         * yyyy-MM-dd
         */
        fun format(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
    }
}
