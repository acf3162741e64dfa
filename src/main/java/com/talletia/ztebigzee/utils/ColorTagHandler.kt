/*
 * Turns each span tag that the HTML parser hands to this handler into a color span: the opening
 * tag leaves a zero-length Mark at the current end of the output, and the closing tag colors
 * everything from the last Mark that getSpans returns up to the end, then removes that Mark.
 */
package com.talletia.ztebigzee.utils

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.xml.sax.XMLReader

/**
 * Colors the text inside <span> tags (the search highlights of a title) with color.
 */
class ColorTagHandler(private val color: Int) : Html.TagHandler {

    private class Mark

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (!tag.equals("span", ignoreCase = true)) {
            return
        }
        if (opening) {
            output.setSpan(Mark(), output.length, output.length, Spanned.SPAN_MARK_MARK)
        } else {
            val mark = output.getSpans(0, output.length, Mark::class.java).lastOrNull() ?: return
            val start = output.getSpanStart(mark)
            output.removeSpan(mark)
            // An empty span, with nothing appended since its opening tag, gets no color span.
            if (start < output.length) {
                output.setSpan(ForegroundColorSpan(color), start, output.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
