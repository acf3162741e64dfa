/*
 * Html.TagHandler that colors text between span tags. An opening tag drops a zero-length marker at
 * the output's current end. The closing tag removes the last marker and covers text from its start
 * to the current end with a ForegroundColorSpan.
 */
package cn.com.talletia.app.ztesearch.utils

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.xml.sax.XMLReader

class SpanTagHandler(private val highlightColor: Int) : Html.TagHandler {

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader
    ) {
        // Tags other than span, in any letter case, are ignored here.
        if (tag.equals("span", ignoreCase = true)) {
            if (opening) {
                handleOpeningSpan(output, xmlReader)
            } else {
                handleClosingSpan(output, xmlReader)
            }
        }
    }

    private fun handleOpeningSpan(editable: Editable, reader: XMLReader) {
        appendSpan(editable, SpanMarker())
    }

    private fun handleClosingSpan(editable: Editable, reader: XMLReader) {
        replaceSpan(editable, SpanMarker::class.java, ForegroundColorSpan(highlightColor))
    }

    private fun appendSpan(editable: Editable, o: Any) {
        val length = editable.length
        // Only the marker's start is read later, so its end flags do not affect the result.
        editable.setSpan(o, length, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    private fun <T> replaceSpan(editable: Editable, c: Class<T>, o: Any) {
        val lastSpan = findLastSpan(editable, c)
        if (lastSpan != null) {
            reapplySpans(editable, lastSpan, o)
        }
    }

    private fun reapplySpans(spannable: Spannable, o: Any, vararg os: Any) {
        val start = spannable.getSpanStart(o)
        spannable.removeSpan(o)
        val end = spannable.length
        // An empty span adds no color: with output "ab", a span opened at 2 and "cd" appended gets
        // colored 2 to 4, but one closed at 2 adds nothing.
        if (start != end) {
            for (span in os) {
                spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private fun <T> findLastSpan(spanned: Spanned, c: Class<T>): T? {
        val spans = spanned.getSpans(0, spanned.length, c)
        return if (spans.isEmpty()) null else spans[spans.size - 1]
    }

    private class SpanMarker
}
