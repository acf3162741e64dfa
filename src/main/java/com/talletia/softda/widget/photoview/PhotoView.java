/*
 * Feeds each touch to a ScaleGestureDetector and a GestureDetector. The first pinch copies the
 * current scale type's matrix and switches to MATRIX. Pinches and drags then post scales and
 * translations onto that matrix, with scale tracking the total zoom within 1 to MAX_SCALE. While
 * zoomed, the parent is asked not to intercept, so drags move the picture. A double tap restores
 * the remembered non-MATRIX scale type and releases the parent.
 */
package com.talletia.softda.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that a pinch zooms (1x to 4x) and a drag moves while zoomed; a double tap goes back
 * to 1x, a single tap is handed to the listener set with setOnPhotoOnSingleTapConfirmed.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;
    private View.OnClickListener singleTapListener;
    private ScaleType baseScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // This clamps the step so the zoom stays in range. With scale 3.5 and factor 1.5,
                // target is 4 and the factor becomes 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                // This must come before postScale, because leaving a non-MATRIX type overwrites
                // zoom with the image matrix.
                startZoom();
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onClick(PhotoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the drag is not consumed and falls through.
                if (scale <= 1f) {
                    return false;
                }
                // The distances are the previous position minus the current one, so negating them
                // moves the picture with the finger.
                zoom.postTranslate(-distanceX, -distanceY);
                applyZoom();
                return true;
            }
        });
    }

    public void setOnPhotoOnSingleTapConfirmed(View.OnClickListener listener) {
        singleTapListener = listener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // A MATRIX type is never stored as the base. Any other type redraws at 1x, so scale
        // restarts. startZoom and resetZoom call super directly and skip this.
        if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
            scale = 1f;
        }
        super.setScaleType(scaleType);
    }

    private void startZoom() {
        if (getScaleType() != ScaleType.MATRIX) {
            // Go on from the matrix the base scale type draws with.
            zoom.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
    }

    private void applyZoom() {
        setImageMatrix(zoom);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
    }

    private void resetZoom() {
        scale = 1f;
        if (baseScaleType != null) {
            // The base type recomputes the image matrix, which drops the zoom; the next pinch
            // copies that matrix into zoom again.
            super.setScaleType(baseScaleType);
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // With |= the gesture detector still sees every event when the scale detector returns
        // true.
        handled |= gestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }
}
