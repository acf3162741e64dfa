/*
 * Reports a tracking event when a touch on a view ends, by wrapping the view's touch delegate.
 * When an up or cancel lands inside the view's visible area, the wrapper sends an event built by
 * the callback. It then forwards every event to the prior delegate, or to a new one over the
 * view's hit rect.
 */
package cn.com.talletia.app.base.tracking;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

public class TouchExpander {

    public static void expandTouchArea(View view, TouchCallback callback) {
        Rect boundsRect = new Rect();
        // The hit rect is read once here; later layout changes do not update it.
        view.getHitRect(boundsRect);
        TouchDelegate delegate = view.getTouchDelegate();
        if (delegate == null) {
            view.setTouchDelegate(
                    new ExpandedTouchDelegate(boundsRect, view, callback, new TouchDelegate(boundsRect, view)));
        } else {
            // Calling again wraps the existing wrapper, so each registered callback fires on one
            // touch.
            view.setTouchDelegate(new ExpandedTouchDelegate(boundsRect, view, callback, delegate));
        }
    }

    public interface TouchCallback {
        TrackEvent.TrackEventBuilder buildEvent();
    }

    public static class ExpandedTouchDelegate extends TouchDelegate {

        TouchCallback callback;
        TouchDelegate delegate;
        View view;

        public ExpandedTouchDelegate(Rect bounds, View delegateView, TouchCallback callback, TouchDelegate delegate) {
            super(bounds, delegateView);
            this.delegate = delegate;
            this.callback = callback;
            this.view = delegateView;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                if (callback != null && rect.contains(x, y)) {
                    callback.buildEvent().build().send();
                }
            }
            // The forwarded delegate's answer decides whether the touch counts as handled.
            return delegate.onTouchEvent(event);
        }
    }
}
