/*
 * Formatting helpers for server text. isNullText treats blank input and the literal word "null" as
 * absent. toColoredHtml turns HTML into a Spanned that carries a chosen color. formatRelativeTime
 * turns an ISO timestamp into a short label: "just now", minutes or hours ago, "yesterday", a
 * clock time or a date.
 */
package com.talletia.ztebigzee.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils

import com.talletia.ztebigzee.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

object ContentUtils {

    /**
     * Lowercases, then trims, so " NULL " counts as null text, just as null and "" do.
     */
    fun isNullText(text: String?): Boolean {
        return if (TextUtils.isEmpty(text)) {
            true
        } else "null" == text.orEmpty().toLowerCase().trim()
    }

    fun toColoredHtml(text: String, color: Int): Spanned? {
        return when {
            // On API 24 and up, inline color styles are rewritten to the given color before
            // parsing; older versions parse the raw text and rely only on ColorTagHandler.
            !isNullText(text) -> if (Build.VERSION.SDK_INT >= 24) {
                val source = applyColorStyle(text, color)
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY,
                        null, ColorTagHandler(color))
            } else {
                Html.fromHtml(text, null, ColorTagHandler(color))
            }
            else -> null
        }
    }
    
    
    private fun applyColorStyle(text: String, color: Int): String {
        var modifyText = text
        // Matches style='color:…' with optional spaces around "=" and puts the color in as its
        // decimal Int, so with color 0xFFFF0000, style = 'color:red' becomes style='color:-65536'.
        val regex = Regex("""style(\s*)=(\s*)'color:(\S+)'""")
        modifyText = regex.replace(modifyText) {
            "style='color:$color'"
        }
        return modifyText
    }

    /**
     * Returns null when dateTimeStr is null. The string is reformatted through Joda and then
     * reparsed by SimpleDateFormat, both in the default time zone, to get epoch millis in dt.
     */
    @SuppressLint("SimpleDateFormat")
    @Throws(ParseException::class)
    fun formatRelativeTime(context: Context?, dateTimeStr: String?): String? {
        if (dateTimeStr == null) {
            return null
        }
        val ISO: DateTimeFormatter = ISODateTimeFormat.dateTimeParser()
        val TARGET: DateTimeFormatter =
                DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val timeStr = ISO.parseDateTime(dateTimeStr).toString(TARGET)
        val date: Date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr)
        val dt: Long = date.time
        val now: Calendar = Calendar.getInstance()
        val dateCalendar: Calendar = Calendar.getInstance()
        dateCalendar.setTime(date)
        val nowYear: Int = now.get(Calendar.YEAR)
        val dateYear: Int = dateCalendar.get(Calendar.YEAR)
        val nowMonth: Int = now.get(Calendar.MONTH) + 1
        val dateMonth: Int = dateCalendar.get(Calendar.MONTH) + 1
        val nowDay: Int = now.get(Calendar.DAY_OF_MONTH)
        val dateDay: Int = dateCalendar.get(Calendar.DAY_OF_MONTH)
        // Checked first and only within the same year and month. An event at 23:50 seen at 00:10
        // the next day therefore reads "yesterday", not "just now".
        if (nowYear == dateYear && nowMonth == dateMonth && nowDay - dateDay == 1) {
            return context?.getString(R.string.big_zee_time_yesterday)
        } else if (System.currentTimeMillis() - dt >= 30 * 60 * 1000) {
            if (System.currentTimeMillis() - dt >= 30 * 60 * 1000 && System.currentTimeMillis() - dt < 6 * 60 * 60 * 1000) {
                // Integer division picks the unit: 45 minutes elapsed gives "45" plus the minutes
                // suffix, and 150 minutes gives 150/60 = "2" plus the hours suffix.
                return if ((System.currentTimeMillis() - dt) / (60 * 60 * 1000) < 1) {
                    ((System.currentTimeMillis() - dt) / (60 * 1000))
                        .toString() + context?.getString(R.string.big_zee_time_min_ago)
                } else {
                    ((System.currentTimeMillis() - dt) / (60 * 60 * 1000)).toString() +context?.getString(R.string.big_zee_time_hours_ago)
                }
            } else {
                // Six hours or more, on the same calendar day: only the clock time is shown.
                // Otherwise the date is shown.
                if (nowYear == dateYear && nowMonth == dateMonth && nowDay == dateDay) {
                    val TARGET1: DateTimeFormatter =
                            DateTimeFormat.forPattern("HH:mm")
                    return ISO.parseDateTime(dateTimeStr).toString(TARGET1)
                } else {
                    val TARGET1: DateTimeFormatter =
                            DateTimeFormat.forPattern("yyyy-MM-dd")
                    return ISO.parseDateTime(dateTimeStr).toString(TARGET1)
                }
            }
        } else {
            return context?.getString(R.string.big_zee_time_just_now)
        }
    }

}
