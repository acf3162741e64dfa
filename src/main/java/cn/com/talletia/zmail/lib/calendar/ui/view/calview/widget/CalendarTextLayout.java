/*
 * Single-line text layout for calendar cells that draws its text at a chosen baseline and can pin
 * it to the left or right edge instead of centering it. createCentered builds it: it fills
 * BoringLayout metrics from the paint's font metrics, makes a centered, end-truncated layout, and
 * stores the baseline and the string that drawAligned later draws.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

@SuppressWarnings("all")
class CalendarTextLayout extends BoringLayout {
    String source;
    String text;
    float baselineY;

    public CalendarTextLayout(CharSequence source, TextPaint paint,
                              int wide, Layout.Alignment align, float spacingmult, float spacingadd,
                              BoringLayout.Metrics metrics, boolean includePad,
                              TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        super(source, paint, wide, align, spacingmult, spacingadd, metrics, includePad, ellipsize, ellipsizedWidth);
    }

    public static CalendarTextLayout create(CharSequence text, TextPaint paint,
                                            int width, Layout.Alignment align,
                                            float spacingMultiplier, float spacingAddition,
                                            BoringLayout.Metrics metrics, boolean includePad,
                                            TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        return new CalendarTextLayout(text, paint, width, align, spacingMultiplier, spacingAddition,
                metrics, includePad, ellipsize, ellipsizedWidth);
    }

    public static CalendarTextLayout createCentered(String text, Rect bounds, int width, TextPaint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        BoringLayout.Metrics metrics = new BoringLayout.Metrics();
        metrics.ascent = fm.ascent;
        metrics.bottom = fm.bottom;
        metrics.top = fm.top;
        metrics.leading = fm.leading;
        metrics.descent = fm.descent;
        // The same width serves as both layout width and truncation width, so text wider than it
        // is ellipsized at the end.
        CalendarTextLayout layout = CalendarTextLayout.create(text, paint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, metrics, true, TextUtils.TruncateAt.END, width);
        // Baseline is the vertical center of bounds plus the first line's descent; e.g. a center
        // of 40 and a descent of 6 put the baseline at 46.
        layout.baselineY = bounds.exactCenterY() + layout.getLineDescent(0);
        layout.source = text;
        // text keeps the layout's own text as a String, which may be the truncated form, while
        // source keeps the argument as passed.
        layout.text = layout.getText().toString();
        return layout;
    }

    public String getText2() {
        return text;
    }

    /**
     * x starts at the centered line's left edge; Gravity.RIGHT and Gravity.LEFT replace it with a
     * 3-pixel inset from that edge, and any other value keeps the centered position. Example:
     * width 100 and text width 30 with RIGHT give x = 67.
     */
    public void drawAligned(Canvas canvas, int align) {
        float x = getLineLeft(0);
        switch (align) {
            case Gravity.RIGHT:
                x = getWidth() - getPaint().measureText(getText2()) - 3;
                break;
            case Gravity.LEFT:
                x = 3; // 左间距
                break;
        }
        canvas.drawText(getText2(), x, baselineY, getPaint());
    }
}
