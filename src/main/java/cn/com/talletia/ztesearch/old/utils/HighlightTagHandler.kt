/*
 * Colors the text inside span tags when used as the tag handler for Html parsing. An opening tag
 * leaves a zero-length marker at the current end of the output. The matching closing tag finds the
 * last marker, removes it, and colors everything from its position to the current end. Tag
 * attributes are never read, so every span gets the single color passed to the constructor.
 */
package cn.com.talletia.ztesearch.old.utils

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.xml.sax.XMLReader

class HighlightTagHandler(private val highlightColor : Int) : Html.TagHandler {

    companion object {
        private val TAG = HighlightTagHandler::class.java.simpleName
    }

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        // Tags other than span are left alone by this handler.
        if (tag.equals("span", ignoreCase = true)) {
            if (opening) {
                openSpan(output, xmlReader)
            }else {
                closeSpan(output, xmlReader)
            }
        }
    }

    /**
     * Mark the opening tag by using private class HighlightSpan
     * @param output
     */
    private fun openSpan(output: Editable, reader: XMLReader) {
        appendSpanMarker(output, HighlightSpan())
    }

    /**
     * Modify the last mark (HighlightSpan) which is marked beginning of highlighted text.
     *
     * @param output
     */
    private fun closeSpan(output: Editable, reader: XMLReader) {
        applySpan(output, HighlightSpan::class.java, ForegroundColorSpan(highlightColor))
    }

    private fun appendSpanMarker(text: Editable, mark: Any) {
        val start = text.length
        // With SPAN_MARK_MARK, the start of the zero-length marker stays put while text is
        // appended at its position.
        text.setSpan(mark, start, start, Spanned.SPAN_MARK_MARK)
    }

    private fun <T : Any> applySpan(text: Editable, kind: Class<T>, replaceSpan: Any) {
        val mark = findLastSpan(text, kind)
        if (mark != null) {
            reapplySpans(text, mark, replaceSpan)
        }
    }

    private fun reapplySpans(text: Spannable, mark: Any, vararg spans: Any?) {
        // Example: the output is "ab", so the opening tag marks position 2; "cd" is then appended,
        // and the closing tag sees length 4 and colors [2, 4). An empty span has where equal to
        // end and adds no color.
        val where = text.getSpanStart(mark)
        text.removeSpan(mark)
        val end = text.length

        if (where == end) {
            // No text to apply spans on, do nothing.
            return
        }

        spans.forEach {
            text.setSpan(it, where, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Returns the last marker that getSpans reports, or null if no opening tag left one. A closing
     * tag with no marker is therefore ignored.
     */
    private fun <T> findLastSpan(text: Spanned, kind: Class<T>): T? {
        val spans = text.getSpans(0, text.length, kind)
        return if (spans.isEmpty()) null else spans[spans.size - 1]
    }

    /**
     * Just a mark in editable
     */
    private class HighlightSpan
}
