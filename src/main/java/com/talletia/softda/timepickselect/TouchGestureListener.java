/*
 * Hands the vertical speed of each fling on a LoopView to its fling method and claims the gesture
 * by returning true.
 */
package com.talletia.softda.timepickselect;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A fling on a LoopView sets it spinning.
 */
final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final LoopView loopView;

    TouchGestureListener(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.fling(velocityY);
        return true;
    }
}
