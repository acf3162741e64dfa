/*
 * Text view that colors every case-insensitive, literal occurrence of a search key in the text
 * passed to setContentText. The key is read only when setContentText runs, so the key has to be
 * set first. Changing it afterwards does not restyle text that is already shown.
 */
package cn.com.talletia.lib.zm.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.com.talletia.lib.calapplog.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 高亮显示文字自定义控件
 *
 */
public class HighlightTextView extends AppCompatTextView {
    /**
     * An empty default, or a null passed to the setter, makes setContentText show plain text,
     * since TextUtils.isEmpty treats both as empty.
     */
    private String highlightKey = "";

    public HighlightTextView(Context context) {
        super(context);
    }

    public HighlightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHighlightKey(String highlightKey) {
        this.highlightKey = highlightKey;
    }


    public final void setContentText(String text) {
        if (TextUtils.isEmpty(text)) {
            setText("");
        } else if (TextUtils.isEmpty(highlightKey)) {
            setText(text);
        } else {
            SpannableString span = new SpannableString(text);
            // Matching is case-insensitive through the pattern flags, so offsets found in the
            // copy line up with the original text.
            SpannableString newText = new SpannableString(text);

            // Pattern.quote makes the key match literally, so "." or "(" in a search term are not
            // regex operators. For example, key "ab" in "AB cab" marks ranges 0–2 and 4–6.
            Pattern p = Pattern.compile(Pattern.quote(highlightKey),
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Matcher m = p.matcher(newText);

            while (m.find()) {
                int start = m.start();
                int end = m.end();
                // A fresh span is created per match, because setting the same span object again
                // would move it rather than add a second range.
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_contact_highlight_color)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            setText(span);
        }
    }
}
