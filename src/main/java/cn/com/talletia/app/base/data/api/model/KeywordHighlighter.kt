/*
 * Colours every case-insensitive occurrence of each space-separated keyword in a text.
 * highlightKeywords wraps the text in a SpannableString, splits the keyword on single spaces and
 * passes each piece to highlightMatches. highlightMatches adds one foreground span per match to
 * that same object.
 */
package cn.com.talletia.app.base.data.api.model

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import cn.com.talletia.app.base.R

import java.util.regex.Pattern

object KeywordHighlighter {
    fun isBlankOrNull(str: String?): Boolean {
        // The literal text "null", in any case and with surrounding whitespace trimmed, also
        // counts as blank.
        return if (TextUtils.isEmpty(str)) true else str!!.toLowerCase()
            .trim { it <= ' ' } == "null"
    }


    fun highlightKeywords(s: String?, keyword: String, mContext: Context): SpannableString? {
        var s = SpannableString(s)
        // Consecutive spaces produce empty pieces, which highlightMatches skips through
        // isBlankOrNull.
        val keywordArray = keyword.split(" ")
        keywordArray.indices.forEach {
            s = highlightMatches(s, keywordArray[it], ContextCompat.getColor(mContext, R.color.highlight))
        }
        return s
    }

    fun highlightMatches(s: SpannableString, str: String?, @ColorInt color: Int): SpannableString {
        var s = s
        if (!isBlankOrNull(str)) {
            // Pattern.quote makes characters such as . or * match literally; for example, keyword
            // "ab" in "Abcab" is spanned at 0-2 and 3-5.
            val m = Pattern.compile(Pattern.quote(str), Pattern.CASE_INSENSITIVE).matcher(s)
            while (m.find()) {
                val start = m.start()
                val end = m.end()
                s.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return s
    }
}
