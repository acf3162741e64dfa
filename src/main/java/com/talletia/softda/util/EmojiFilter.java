/*
 * Input filter that rejects a whole insertion if it contains any character from the pattern's
 * ranges: surrogate pairs whose high half is D83C or D83D, or U+2600 to U+27FF.
 */
package com.talletia.softda.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiFilter implements InputFilter {
    private Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher emojiMatcher = emoji.matcher(source);
        // The whole source is scanned, not only start to end. Returning an empty string discards
        // the insertion, while null accepts it unchanged.
        if (emojiMatcher.find()) {
            UcsLogger.logDebug("EmojiFilter", "source: " + source.toString() + " is match.");
            return "";
        }
        return null;
    }

}
