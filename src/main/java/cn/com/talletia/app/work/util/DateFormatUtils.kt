/*
 * Formats a Calendar's date as zero-padded year-month-day text.
 */
package cn.com.talletia.app.work.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateFormatUtils {

    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @SuppressLint("SimpleDateFormat")
    private val defaultFormat = SimpleDateFormat()

    /**
     * Calendar.MONTH counts from zero, hence the +1: year 7, month 0, day 9 gives "0007-01-09".
     */
    fun formatDate(calendar: Calendar): String{
        return String.format("%04d-%02d-%02d",
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH))
    }
}
