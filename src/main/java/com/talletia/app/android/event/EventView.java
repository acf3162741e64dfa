/*
 * Frame layout that hands its list adapter and timer to a pluggable delegate, with
 * DefaultEventDelegate as the default. setDelegate creates the adapter once and lets the delegate
 * attach to this view. Hiding the view cancels whatever timer the delegate returns.
 */
package com.talletia.app.android.event;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.app.android.event.timer.EventTimer;
import com.talletia.app.android.event.util.EventLog;
import com.talletia.app.android.event.ui.DefaultEventDelegate;

public class EventView extends FrameLayout {

    private EventListAdapter adapter;

    private EventViewDelegate delegate = new DefaultEventDelegate();

    public EventView(@NonNull Context context){
        this(context, null);
    }

    public EventView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        EventLog.info("EventView", "EventView init");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Both INVISIBLE and GONE cancel the timer; createHelper is asked for it on each hide and
        // may return null.
        if (visibility != VISIBLE) {
            EventLog.info("EventView", "EventView hide.");
            if (delegate != null) {
                EventTimer timer = delegate.createHelper();
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    public void setDelegate(EventViewDelegate delegate) {

        this.delegate = delegate;
        // Only the first delegate's adapter is kept, but every later delegate still gets
        // attachView. A null delegate throws NullPointerException here or at attachView.
        if (adapter == null) {

            adapter = delegate.createAdapter();
        }
        delegate.attachView(this);
    }

    public EventViewDelegate getEventViewDelegate() {
        return delegate;
    }

    /**
     * 为 EventView 提供适配器和计时器，并与之绑定
     */
    public interface EventViewDelegate {

        EventListAdapter createAdapter();

        EventTimer createHelper();

        void attachView(EventView view);
    }
}
