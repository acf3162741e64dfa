/*
 * Draws shrunken superscript text, raised so that its top lines up with the top of the surrounding
 * text.
 */
package cn.com.talletia.app.settings.ui.view;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

import androidx.annotation.NonNull;

public  class TopAlignSuperscriptSpan extends SuperscriptSpan {

    protected float shrinkRatio;
    float shiftRatio;

    @Override
    public void updateDrawState(TextPaint tp) {
        // FontMetrics#ascent
        float oriAscent = tp.ascent();

        // shrinkRatio divides the size, so a value of 2 halves it.
        tp.setTextSize(tp.getTextSize() / shrinkRatio);

        float newAscent = tp.getFontMetrics().ascent;

        // 按 (1 - shiftRatio) 的比例补偿缩小前后 ascent 的差值
        final float rawAscent = (oriAscent - oriAscent * shiftRatio - (newAscent - shiftRatio * newAscent));
        // Ascents are negative, so a negative shift raises the glyphs; for example, oriAscent -40,
        // newAscent -20 and shiftRatio 0 give -20, which lifts the small text 20 px.
        tp.baselineShift += rawAscent;
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        updateDrawState(paint);
    }
}
