/*
 * Turns a past Date into a short relative label from string resources, falls back to a plain date
 * after a week, and builds a compact timestamp of the current local time.
 */
package cn.com.talletia.app.space.utils

import android.content.Context
import android.text.format.DateFormat

import cn.com.talletia.app.space.R

import java.util.Date

object TimeFormatter {

    //根据时间，格式化为相对时间
    fun formatRelativeTime(context: Context, date: Date): String {
        // Elapsed seconds; a future date gives a negative value and ends at the seconds label.
        var space = (Date().time - date.time) / 1000
        //大于7天
        if (space > 7 * 24 * 60 * 60) {
            return DateFormat.format("yyyy-MM-dd", date).toString()
        }

        //大于1天且小于7天
        if (space > 24 * 60 * 60) {
            // Date.day is 0 for Sunday, and the else branch covers that case.
            return when (date.day) {
                1 -> context.getString(R.string.jmui_monday)
                2 -> context.getString(R.string.jmui_tuesday)
                3 -> context.getString(R.string.jmui_wednesday)
                4 -> context.getString(R.string.jmui_thursday)
                5 -> context.getString(R.string.jmui_friday)
                6 -> context.getString(R.string.jmui_saturday)
                else -> context.getString(R.string.jmui_sunday)
            }
        }

        //大于1小时，小于1天
        if (space > 60 * 60) {
            // Half an hour is added to round, e.g. 5400 s becomes 2 hours.
            space = (space + 60 * 30) / 60 / 60
            return String.format(context.getString(R.string.date_hours_ago), space)
        }

        //小于1小时大于一分钟
        if (space > 60) {
            // This rounds to the nearest minute, e.g. 90 s becomes 2 minutes.
            space = (space + 30) / 60
            return String.format(context.getString(R.string.date_minutes_ago), space)
        }

        return context.getString(R.string.date_seconds_ago)
    }


    fun currentTimestamp() = DateFormat.format("yyyyMMddHHmmss", Date()).toString()
}
