package cn.com.talletia.app.settings.old.personinfo.keyboard;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Colours each place where the search keyword occurs in a name (ignoring case), as the city search shows it.
 */
public class KeywordHighlighter {

    public static SpannableString highlight(SpannableString text, String keyword, int color) {
        if (text == null || TextUtils.isEmpty(keyword)) return text;
        String source = text.toString().toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        int start = source.indexOf(key);
        while (start >= 0) {
            text.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = source.indexOf(key, start + key.length());
        }
        return text;
    }
}
