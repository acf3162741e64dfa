/*
 * Applies one shared transform (scale, translateX, translateY) to every child. The pinch and drag
 * callbacks change that transform, and applyScaleAndTranslation clamps it and pushes it to the
 * children. Touches go through the detectors only while zoomEnabled is set: onInterceptTouchEvent
 * then takes the whole gesture away from the children, and onTouchEvent passes each event to the
 * scale detector first and then to the tap/drag detector. Turning zoom off resets the transform,
 * so the next time zoom is enabled it starts at 1x.
 */
package com.talletia.softda.sdk_ucsp.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the big remote video of a conference. While zoom is enabled (a shared screen is shown),
 * a pinch scales its content between 1x and 4x, a drag moves the scaled content inside the
 * frame, and a single tap is handed to the listener.
 */
public class ZoomLayout extends FrameLayout
{
    private static final float MIN_SCALE = 1.0f;

    private static final float MAX_SCALE = 4.0f;

    /**
     * What the screen hears of the gestures.
     */
    public interface ZoomLayoutListener
    {
        void onSingleTap();

        void onZoomStart();

        void onZoomChanged();

        void onZoomEnd();
    }

    private final ScaleGestureDetector scaleDetector;

    private final GestureDetector gestureDetector;

    private ZoomLayoutListener listener;

    private boolean zoomEnabled;

    /**
     * Always between MIN_SCALE and MAX_SCALE, because onScale clamps it and resetZoom sets it back
     * to MIN_SCALE.
     */
    private float scale = MIN_SCALE;

    /**
     * A pixel offset from the centred position; applyScaleAndTranslation keeps it within plus or
     * minus half of the overflow on its axis.
     */
    private float translateX;

    private float translateY;

    public ZoomLayout(Context context)
    {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector)
            {
                if (listener != null)
                {
                    listener.onZoomStart();
                }
                // Returning true lets the detector go on reporting onScale for this pinch.
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                // Factors multiply, so the scale compounds: at 2x a factor of 1.5 gives 3x, and
                // another 1.5 would give 4.5, which is clipped to 4x.
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // This re-clamps the pan offsets as well, because shrinking the content narrows
                // the range they may take.
                applyScaleAndTranslation();
                if (listener != null)
                {
                    listener.onZoomChanged();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector)
            {
                if (listener != null)
                {
                    listener.onZoomEnd();
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                // This is only called once the detector is sure no second tap is coming, so a
                // double tap does not reach the listener as two single taps.
                if (listener != null)
                {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // At normal size there is nothing to pan, so drags are ignored.
                if (scale <= MIN_SCALE)
                {
                    return false;
                }
                // The distances are the previous position minus the new one, so subtracting them
                // makes the content follow the finger.
                translateX -= distanceX;
                translateY -= distanceY;
                applyScaleAndTranslation();
                return true;
            }
        });
    }

    public void setZoomLayoutGestureListener(ZoomLayoutListener listener)
    {
        this.listener = listener;
    }

    public void enableZoom()
    {
        zoomEnabled = true;
    }

    /**
     * Turns zooming off and puts the content back at its normal size.
     */
    public void disableZoom()
    {
        zoomEnabled = false;
        // Calls resetZoom, which sets the transform back without notifying the listener.
        resetZoom();
    }

    public boolean isZoomed()
    {
        // Only a scale above 1x counts as zoomed, so panning back to the centre does not change
        // the result.
        return scale > MIN_SCALE;
    }

    public void resetZoom()
    {
        scale = MIN_SCALE;
        translateX = 0;
        translateY = 0;
        applyScaleAndTranslation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // While zooming is on, every gesture belongs to this layout rather than to the video.
        return zoomEnabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!zoomEnabled)
        {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true on every event keeps the rest of the gesture in this layout, even for
        // events that neither detector used.
        return true;
    }

    // The content may be moved only as far as its scaled edges stay outside the frame.
    private void applyScaleAndTranslation()
    {
        // Example: a width of 1000 at scale 2 gives maxX = 1000 * (2 - 1) / 2 = 500, so the left
        // edge of the scaled content can move no further than the frame's left edge. At scale 1
        // the range is zero and the content stays centred.
        float maxX = getWidth() * (scale - 1) / 2;
        float maxY = getHeight() * (scale - 1) / 2;
        translateX = Math.max(-maxX, Math.min(maxX, translateX));
        translateY = Math.max(-maxY, Math.min(maxY, translateY));
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(translateX);
            child.setTranslationY(translateY);
        }
    }
}
