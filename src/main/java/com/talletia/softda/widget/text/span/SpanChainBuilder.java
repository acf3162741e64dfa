package com.talletia.softda.widget.text.span;

import android.text.SpannableStringBuilder;

/**
 * A SpannableStringBuilder whose appends chain: pieces keep their own spans (emoticons,
 * highlights) as they are joined.
 */
public class SpanChainBuilder extends SpannableStringBuilder {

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
            super.append(text);
        }
        return this;
    }

    public SpanChainBuilder build() {
        return this;
    }
}
