/*
 * Draws a faint full ring as the track, then a white arc over it from the top, clockwise, whose
 * sweep follows the percent given to setCurrent; each call redraws.
 */
package com.talletia.softda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress mark over a picture or video being sent or loaded: a ring that fills as
 * setCurrent goes from 0 to 100.
 */
public class CircleProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int current;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 3 dp stroke converted to pixels, so the ring looks equally thick on any screen
        // density.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    /** The progress in percent (0..100). */
    public void setCurrent(int current) {
        // Values outside 0..100 are clamped, so 150 gives 100 and -5 gives 0.
        this.current = Math.max(0, Math.min(100, current));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the whole ring inside the view, not cut at
        // its edges.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // -90 starts the arc at the top; the float product keeps fractions, so 25 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * current / 100, false, progressPaint);
    }
}
