/*
 * Input filter that strips every character matched by emojiPattern from newly typed or pasted
 * text, keeping that text's spans when nothing was removed. installEmojiFilter puts it on an
 * EditText, replacing any filters already set there.
 */
package cn.com.talletia.zmail.lib.calendar.base;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventTextFilter implements InputFilter {
    static Pattern emojiPattern =
            Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * Returning null leaves the incoming text unchanged, as InputFilter defines. Spans are copied
     * only when the filtered length equals end - start, because after a removal the source offsets
     * no longer line up with res.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source == null) {
            return null;
        }

        String res = filterEmoji(source.subSequence(start, end).toString());
        Logger2.logDebug("EventTextFilter", " filter(%s): %s(%d, %d), %s(%d, %d)", res,
                source, start, end, dest, dstart, dend);
        if (source instanceof Spanned && res.length() == end - start) {
            SpannableString dest2 = new SpannableString(res);
            TextUtils.copySpansFrom((Spanned) source, start, end, null, dest2, 0);
            return dest2;
        } else {
            return res;
        }
    }

    /**
     * matches() must cover the whole input, so the toast appears only when the text is a single
     * match; replaceAll then removes every match either way.
     */
    public static String filterEmoji(CharSequence source) {
        Matcher emojiMatcher = emojiPattern.matcher(source);
        if (emojiMatcher.matches()) {
            ToastUtils.showShortToastResId(AppContext.getApplication(), R.string.ns_text_digit);
        }
        return emojiMatcher.replaceAll("");
    }

    public static void installEmojiFilter(EditText editText){
        editText.setFilters(new InputFilter[]{new EventTextFilter()});
    }


}
