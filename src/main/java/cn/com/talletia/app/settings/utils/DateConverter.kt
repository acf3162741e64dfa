/*
 * Converts between yyyy-MM-dd date strings and epoch milliseconds, using the device's default time
 * zone in both directions.
 */
package cn.com.talletia.app.settings.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @file
 * @brief 日期格式化
 * 将毫秒数转化为yyyy-MM-dd格式的日期
 */
object DateConverter {

    fun dateStringToMillis(dateString: String?): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        var date: Date = Date()
        try {
             // Unparseable text is only logged; the result then falls back to the current time
             // taken just before parsing, not to an error.
             date = dateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date.time.toString()
    }

    fun formatMillis(l: Long): String? {

        //l为long类型的毫秒
        val date = Date(l)
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(date)
    }

}
