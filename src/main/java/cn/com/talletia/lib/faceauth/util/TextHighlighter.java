/*
 * Text helpers: a null-or-empty check that also treats the string "null" as empty, and
 * case-insensitive coloring of every match of a target in a SpannableString.
 */
package cn.com.talletia.lib.faceauth.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {
    public static boolean isNullOrEmpty(String str) {
        // Case and surrounding spaces are ignored, so " NULL " also counts as empty.
        return TextUtils.isEmpty(str) || "null".equals(str.toLowerCase().trim());
    }


    public static SpannableString highlight(SpannableString text, String target, @ColorInt int color) {
        if (isNullOrEmpty(target))
            return text;
        // The target is quoted, so it matches literally. Each match gets its own color span on the
        // same object, which is returned; for example, "Abc abc" with target "abc" is colored at
        // 0–3 and 4–7.
        Pattern p = Pattern.compile(Pattern.quote(target), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        while (m.find()) {
            int spanStart = m.start();
            int spanEnd = m.end();
            text.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
