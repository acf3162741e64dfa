/*
 * Collects string helpers for display and links: HTML escaping, turning a server-sent "null" into
 * an empty string, keyword highlighting, URL encoding and decoding, splitting a combined employee
 * string into digits and non-digits, and URL checks. Every highlight helper ends in
 * setKeyWordHighlight(SpannableString, ...), which adds color spans in place and returns the same
 * object it was given. The encode and decode helpers catch their exceptions and return an empty
 * string instead.
 */
package cn.com.talletia.android.util

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import cn.com.talletia.android.R
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern

/**
 * Html转义
 */
fun String?.escapeHtml(): String {
    // A null receiver yields an empty string rather than null.
    return this?.let { Html.escapeHtml(it) }
        .orEmpty()
}

/**
 * 用于处理服务端传过来的“null”字符串，依然显示字符串“null”的问题
 */
fun stringHandleNullStr(msg: String?): String? {
    // Trimming and lowercasing are only for the comparison, so " NULL " becomes empty, while any
    // other value, null included, is returned unchanged.
    if ("null" == msg?.trim()?.lowercase(Locale.ENGLISH)) {
        return ""
    }
    return msg
}

/**
 * Builds the prefix followed by the texts joined with commas, with every space-separated keyword
 * highlighted; prefix "Tags: " and texts [a, b] give "Tags: a,b".
 */
fun highlightKeywordInList(prefix: String, texts: List<String>, keyword: String, mContext: Context): SpannableStringBuilder {
    val susepostion = SpannableStringBuilder(prefix)
    // Only trailing empty pieces are dropped; empty pieces from doubled or leading spaces stay and
    // are skipped by setKeyWordHighlight's empty check.
    val keywordArr: Array<String> = keyword.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
        .toTypedArray()
    for (i in texts.indices) {
        var spannableString = SpannableString(texts[i])
        for (k in keywordArr.indices) {
            if (texts[i].lowercase(Locale.getDefault()).contains(keywordArr[k].lowercase(Locale.getDefault()))) {
                spannableString = setKeyWordHighlight(spannableString, keywordArr[k],
                    ContextCompat.getColor(mContext, R.color.highlight))
            }
        }
        // The comma goes before every text except the first, so there is no trailing separator.
        if (i != 0) {
            susepostion.append(",")
        }
        susepostion.append(spannableString)
    }
    return susepostion
}

/**
 * 关键字高亮
 *
 * @param text source of [TextView]
 * @param keyword 关键字
 * @param mContext Context
 * @return SpannableString
 */
fun highlightKeyword(text: String, keyword: String, mContext: Context): SpannableString {
    // There is no contains pre-check here; a keyword with no match simply adds no span, and spans
    // land on this object in place, so the call's return value is not needed.
    val spannableString = SpannableString(text)
    val keywordArr: Array<String> = keyword.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
        .toTypedArray()
    for (k in keywordArr.indices) {
        setKeyWordHighlight(spannableString, keywordArr[k],
            ContextCompat.getColor(mContext, R.color.highlight))
    }
    return spannableString
}

/**
 * 关键字高亮
 *
 * @param content String
 * @param keyword 关键字
 * @param color 颜色
 * @return SpannableString
 */
fun setKeyWordHighlight(content: String, keyword: String, @ColorInt color: Int): SpannableString {
    // Wraps the plain string so the in-place overload can add spans to it.
    val spanBuilder = SpannableString(content)
    return setKeyWordHighlight(spanBuilder, keyword, color)
}

/**
 * 关键字高亮
 *
 * @param s SpannableString
 * @param keyword 关键字
 * @param color 颜色
 * @return SpannableString
 */
fun setKeyWordHighlight(s: SpannableString, keyword: String, @ColorInt color: Int): SpannableString {
    // 关键字高亮处理
    if (!TextUtils.isEmpty(keyword)) {
        // Pattern.quote makes the keyword match literally, so '.' or '(' are not regex syntax, and
        // CASE_INSENSITIVE lets keyword "ab" highlight "Ab".
        val match = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(s)
        // Each non-overlapping match gets its own span; keyword "aa" in "aaaa" colors 0-2 and 2-4.
        while (match.find()) {
            val start = match.start()
            val end = match.end()
            // A new span per match is needed because attaching the same span object again would
            // move it instead of adding another.
            val span = ForegroundColorSpan(color)
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at a match's edges from taking the
            // color.
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    return s
}

/**
 * 替换颜色
 *
 * @param content
 * @return
 */
private fun replaceColor(content: String): String {
    // style='color:rgb(0,0,0)' 匹配到这种 format 进行替换
    val pattern = "style(\\s*)=(\\s*)'color:(\\S+)'".toRegex()
    return pattern.replace(
        content,
        "style='color:#00ABFF'"
    )
}

/**
 * URL 编码，空格编码为 %20
 *
 * @param str String
 * @return String
 */
fun getURLEncodedStr(str: String): String {
    var str = str
    var encodeStr = ""
    try {
        // Empty input skips encoding and the empty string is returned.
        if (!TextUtils.isEmpty(str)) {
            str = URLEncoder.encode(str, "UTF-8")
            // URLEncoder writes spaces as '+', and a literal '+' is already %2B, so replacing
            // every '+' only touches spaces: "a b+c" becomes "a+b%2Bc", then "a%20b%2Bc".
            encodeStr = str.replace("\\+".toRegex(), "%20")
        }
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    }
    return encodeStr
}

/**
 * URL 解码
 *
 * @param str String
 * @return String
 */
fun getDecodeURL(str: String): String {
    // Stays empty when decoding throws.
    var encodeStr = ""
    try {
        // Decoding turns "+" into a space. Encoding errors and malformed percent escapes are caught here.
        encodeStr = URLDecoder.decode(str, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
    }
    return encodeStr
}

/**
 * 获取员工 id
 *
 * @param createBy 员工名字和Id列表：“员工名字 员工id”
 * @return String
 */
fun getEmployeeShortId(createBy: String): String {
    // Keeps every ASCII digit wherever it appears, so "Li 123" gives "123" and "Li2 123" gives
    // "2123".
    return createBy.replace("[^0-9]".toRegex(), "")
        .trim { it <= ' ' }
}

/**
 * 员工名字
 *
 * @param createBy 员工名字和Id列表：“员工名字 员工id”
 * @return String
 */
fun getEmployeeName(createBy: String): String {
    // Removes every digit and then trims characters up to and including space, so "Li 123" gives
    // "Li".
    return createBy.replace("[0-9]".toRegex(), "")
        .trim { it <= ' ' }
}

/**
 * 判断传入的文本是否不含需要 html 转义的字符
 */
fun isHtmlText(text: String): Boolean {
    // True when escaping changes nothing: "abc" gives true, "a<b" gives false.
    return Html.escapeHtml(text) == text
}

/**
 * 判断文本是否为URL
 * @param str  String
 * @return Boolean  判断结果
 */
fun isUrl(str: String): Boolean {
    if (TextUtils.isEmpty(str)) {
        return false
    }
    val URL_REGEX = ("(^((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+)|(^(www\\.)[^\\s]+)").trim { it <= ' ' }
    val pattern = Pattern.compile(URL_REGEX)
    return pattern.matcher(str.trim { it <= ' ' }.lowercase(Locale.getDefault())).matches()
}

/**
 * 获取URL链接的域名
 */
@Throws(URISyntaxException::class)
fun getDomainOfUrl(url: String): String {
    val uri = URI(url)
    val domain: String = uri.host ?: throw URISyntaxException(url, "No host in URL")
    return if (domain.startsWith("www.")) domain.substring(4) else domain
}
