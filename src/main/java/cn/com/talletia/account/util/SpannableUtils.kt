/*
 * Colours every occurrence of a substring in a text with the app's link colour resource.
 */
package cn.com.talletia.account.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import cn.com.talletia.account.R

object SpannableUtils {

    /**
     * [text] with each [highlight] inside it drawn in the link colour.
     */
    fun buildSpannable(text: String, highlight: String, context: Context): SpannableString {
        val spannable = SpannableString(text)
        if (highlight.isEmpty()) return spannable
        val color = ContextCompat.getColor(context, R.color.accout_login_send_code_blue)
        // Each search resumes after the end of the last match, so matches never overlap:
        // highlighting "aa" in "aaa" colours only the first two characters.
        var start = text.indexOf(highlight)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(highlight, start + highlight.length)
        }
        return spannable
    }
}
