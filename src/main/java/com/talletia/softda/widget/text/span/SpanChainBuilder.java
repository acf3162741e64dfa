package com.talletia.softda.widget.text.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder whose appends chain: pieces keep their own spans (emoticons,
 * highlights) as they are joined.
 */
public class SpanChainBuilder extends SpannableStringBuilder {

    /** Where the last appended piece starts. */
    private int lastStart;

    private SpanChainBuilder() {
        super();
    }

    private SpanChainBuilder(CharSequence text) {
        super(text);
    }

    public static SpanChainBuilder create() {
        return new SpanChainBuilder();
    }

    /** A builder that starts with text and its spans. */
    public static SpanChainBuilder from(CharSequence text) {
        return text == null ? new SpanChainBuilder() : new SpanChainBuilder(text);
    }

    @Override
    public SpanChainBuilder append(CharSequence text) {
        if (text != null) {
            lastStart = length();
            super.append(text);
        }
        return this;
    }

    /** Marks start..end of the last appended piece with what. */
    public SpanChainBuilder span(int start, int end, Object what) {
        setSpan(what, lastStart + start, lastStart + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanChainBuilder build() {
        return this;
    }
}
