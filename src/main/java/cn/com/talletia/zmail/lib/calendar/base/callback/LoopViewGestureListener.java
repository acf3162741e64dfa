/*
 * Feeds touch gestures to a LoopView: a press stops any running scroll, and a fling starts one
 * with its vertical velocity scaled by 1.2, so 1000 px/s becomes 1200.
 */
package cn.com.talletia.zmail.lib.calendar.base.callback;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.com.talletia.zmail.lib.calendar.ui.controls.LoopView;

/**
 * Description：View手势监听类
 */
public final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LoopView loopView;

    public LoopViewGestureListener(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        loopView.cancelScroll();
        // Returning true from onDown lets GestureDetector keep delivering the rest of the gesture.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.fling(velocityY * 1.2F);
        return true;
    }
}
