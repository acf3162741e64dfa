/*
 * Provides text helpers for search results: null-aware trimming, extraction of letter, Chinese and
 * digit runs, case-insensitive keyword highlighting, HTML parsing, id generation and time display.
 * highlightList calls highlightKeyword, which splits the keyword with the extract functions and
 * passes each part to applyHighlight. One 17-digit time form is shared: generateId and timestamp
 * write it in the default time zone, parseTimestamp reads it as GMT, and formatShowTime renders
 * the parsed value.
 */
package cn.com.talletia.app.ztesearch.utils

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

object StringUtils2 {
    /**
     * 去掉收尾空格
     */
    fun trim(s: String?): String? {
        // Returns an empty string for null, empty or null-text input; otherwise strips characters
        // up to the space code from both ends, so tabs and newlines go too.
        return if (!isEmptyOrNull(s)) s?.trim { it <= ' ' } else ""
    }

    /**
     * 判断字符串是否是“空”（包括处理null字符串）
     *
     * @param s 需要判断的字符串
     * @return 是否为“空” true：字符串为null，或字符串为""，或字符串为"null"
     */
    fun isEmptyOrNull(s: String?): Boolean {
        val empty = TextUtils.isEmpty(s)
        if (!empty) {
            // Case and surrounding whitespace are ignored, so NULL with spaces around it also
            // counts as empty.
            val normalized = s!!.lowercase(Locale.getDefault()).trim { it <= ' ' }
            return "null" == normalized
        }
        return true
    }

    //从字符串中提取字母
    fun extractLetters(name: String): String {
        val sb = StringBuilder()
        val p = Pattern.compile("[A-Za-z]+")
        val m = p.matcher(name)
        while (m.find()) {
            // Matching runs are joined without a separator, so "ab1cd" gives "abcd".
            sb.append(name, m.start(), m.end())
        }
        return sb.toString()
    }

    //从字符串中提取中文
    fun extractChinese(name: String): String {
        val sb = StringBuilder()
        val p = Pattern.compile("[\u4e00-\u9fa5]+")
        val m = p.matcher(name)
        while (m.find()) {
            sb.append(name, m.start(), m.end())
        }
        return sb.toString()
    }

    //从字符串中提取数字
    fun extractDigits(name: String): String {
        val sb = StringBuilder()
        val p = Pattern.compile("[0-9]+")
        val m = p.matcher(name)
        while (m.find()) {
            sb.append(name, m.start(), m.end())
        }
        return sb.toString()
    }

    //去掉字符串中的符号，只保留数字
    fun stripNonDigits(source: String?): String? {
        val pattern = Pattern.compile("[^0-9]")
        val matcher = pattern.matcher(source)
        // Removes every character that is not an ASCII digit, so "a1-2 " gives "12"; the trim then
        // finds nothing left to strip.
        val strs = matcher.replaceAll("")
        return strs.trim { it <= ' ' }
    }

    /**
     * 高亮显示关键字
     *
     * @param title   原始字符串
     * @param keyword 关键字
     * @return 高亮显示关键字的字符串
     */
    fun highlightKeyword(title: String?, keyword: String, mContext: Context): SpannableString {
        // Each of the keyword's Chinese, letter and digit parts is highlighted on its own as a
        // contiguous string; for keyword "a 3b" the letter part is "ab", which marks "AB" in a
        // title but not "a b".
        var ss = SpannableString(title)
        //提取键值中的中文，做高亮处理
        val chineseKey = extractChinese(keyword)
        //提取键值中的字母，做高亮处理
        val letterKey = extractLetters(keyword)
        //提取键值中的数字，做高亮处理
        val digitKey = extractDigits(keyword)
        if (!TextUtils.isEmpty(chineseKey)) {
            ss = applyHighlight(
                ss,
                chineseKey,
                ContextCompat.getColor(mContext, R.color.highlight)
            )
        }
        if (!TextUtils.isEmpty(letterKey)) {
            ss = applyHighlight(
                ss,
                letterKey,
                ContextCompat.getColor(mContext, R.color.highlight)
            )
        }
        if (!TextUtils.isEmpty(digitKey)) {
            ss = applyHighlight(
                ss,
                digitKey,
                ContextCompat.getColor(mContext, R.color.highlight)
            )
        }
        return ss
    }

    fun applyHighlight(title: SpannableString, keyword: String?, @ColorInt highlightColor: Int): SpannableString {
        var keyword = keyword
        if (!isEmptyOrNull(keyword)) {
            // Quoting makes regex symbols in the keyword literal, so "c++" matches only that text;
            // find resumes after each match, so spans never overlap.
            keyword = Pattern.quote(keyword)
            val p = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE)
            val m = p.matcher(title)
            while (m.find()) {
                title.setSpan(ForegroundColorSpan(highlightColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return title
    }

    /**
     * Returns null for empty or null-text source; only on API 24 and later are inline style colors
     * replaced with the highlight color first.
     */
    fun parseHtml(source: String, highlightColor: Int): Spanned? {
        var spanned: Spanned? = null
        if (!isEmptyOrNull(source)) {
            spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(replaceColor(source, highlightColor), Html.FROM_HTML_MODE_LEGACY, null, SpanTagHandler(highlightColor)) else Html.fromHtml(source, null, SpanTagHandler(highlightColor))
        }
        return spanned
    }

    //把 style 中的颜色替换成高亮色
    private fun replaceColor(s: String, highlightColor: Int): String {
        // Matches style='color:...' with optional spaces around the equals sign and writes
        // highlightColor as a decimal Int, so -65536 gives style='color:-65536'.
        val pattern = "style(\\s*)=(\\s*)'color:(\\S+)'"
        val sb = StringBuilder("style='color:")
        sb.append(highlightColor)
        sb.append("'")
        return s.replace(
            Regex(pattern), sb.toString()
        )
    }

    private var requestCounter = 0

    @Synchronized
    fun generateId(): String {
        val timeStamp = timestamp
        // The id is the 17-digit timestamp followed by three hex digits of the counter modulo
        // 4096, so counter 4097 appends 001.
        return String.format("%s%03x", timeStamp, requestCounter++ % 4096)
    }

    val timestamp: String?
        get() {
            val date = Date(System.currentTimeMillis())
            // A new formatter is made on each call and uses the device's default time zone.
            val format = SimpleDateFormat("yyyyMMddHHmmssSSS")
            return format.format(date)
        }

    /**
     * An empty list yields an empty builder, not null.
     */
    fun highlightList(keywords: List<String>, keyword: String, mContext: Context): SpannableStringBuilder? {
        val result = SpannableStringBuilder()
        val space = SpannableStringBuilder(",")
        var str: SpannableString
        val count = keywords.size
        for (i in 0 until count) {
            str = highlightKeyword(keywords[i], keyword, mContext)
            // The comma is added only once result has text, so ["", "a"] gives "a" while ["a", ""]
            // gives "a,".
            if (result.isNotEmpty()) {
                result.append(space)
            }
            result.append(str)
        }
        return result
    }

    /*
 * 格式化日期时间
 */
    fun formatShowTime(showTime: String): String {
        // Shows today's times as HH:mm, yesterday's as the localized yesterday string, other dates
        // of this year as MM/dd and dates of other years as yyyy/MM/dd; any exception gives an
        // empty string.
        try {
            val msgTimestamp = parseTimestamp(showTime)
            // A timestamp at or before the epoch counts as missing.
            if (msgTimestamp <= 0) return ""
            // The pattern's double quotes print literally, so the date part is 11 characters
            // starting with a quote, and substring(6) skips the quote, year and slash to leave
            // MM/dd.
            val sf = SimpleDateFormat("\"yyyy/MM/dd HH:mm:ss\"", Locale.US)
            val msgTimeString = sf.format(Date(msgTimestamp))
            android.util.Log.d("StringUtils", "msgTime=$msgTimeString")
            val riqi = msgTimeString.split(" ").toTypedArray()[0]
            android.util.Log.d("StringUtils", "riqi=$riqi")
            val curTimestamp = System.currentTimeMillis()
            // Yesterday is taken as now minus 24 hours and compared by its local date text.
            val yestTimmstamp = curTimestamp - 24 * 60 * 60 * 1000
            val curDateString = sf.format(Date(curTimestamp))
            val curDate = curDateString.split(" ").toTypedArray()[0]
            val yestDateString = sf.format(Date(yestTimmstamp))
            android.util.Log.d("StringUtils", "yestDate=$yestDateString")
            val yestDate = yestDateString.split(" ").toTypedArray()[0]
            val msgYear = msgTimeString.substring(0, 4)
            return if (curDate == riqi) {
                val shijian = msgTimeString.split(" ").toTypedArray()[1]
                // The time part ends with the closing quote, so its first five characters are
                // HH:mm.
                shijian.substring(0, 5)
            } else if (yestDate == riqi) {
                BaseApp.instance.getString(R.string.zte_search_yestoday)
            } else {
                val curYear = curDate.substring(0, 4)
                if (msgYear == curYear) {
                    val riqi2 = msgTimeString.split(" ").toTypedArray()[0]
                    riqi2.substring(6)
                } else {
                    val curNextYear = curDate.substring(0, 4)
                    if (msgYear != curNextYear) {
                        val riqi3 = msgTimeString.split(" ").toTypedArray()[0]
                        if (riqi3.length == 11) riqi3.substring(1) else riqi3
                    } else {
                        val riqi4 = msgTimeString.split(" ").toTypedArray()[0]
                        if (riqi4.length == 11) riqi4.substring(1) else riqi4
                    }
                }
            }
        } catch (e: Exception) {
            android.util.Log.d("StringUtils", "时间格式化报错了", e)
        }
        return ""
    }

    @Throws(ParseException::class)
    fun parseTimestamp(timestamp: String?): Long {
        // Reads the 17-digit timestamp form as GMT; parse throws ParseException when no date can
        // be read from the start of the text.
        val sdf = SimpleDateFormat("yyyyMMddHHmmssSSS")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        val date = sdf.parse(timestamp)
        return date.time
    }
}
