/*
 * Extends ScrollView to report two things to a ViewLayoutListener: every scroll position change,
 * and the end of scrolling after the finger lifts. The end is found by polling scrollY through a
 * handler until two reads match, which also waits out a fling that continues after the touch ends.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.com.talletia.zmail.lib.calendar.base.callback.ViewLayoutListener;

/**
 * @ClassName ObservableScrollView
 */
public class ObservableScrollView extends ScrollView {
    private ViewLayoutListener<ObservableScrollView> scrollListener =null;
    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    boolean touchActive =false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchActive =false;
        int action=ev.getAction();
        if (action==MotionEvent.ACTION_UP ||action==MotionEvent.ACTION_OUTSIDE ||
                action == MotionEvent.ACTION_CANCEL ){

            // Only up, outside and cancel start the end-of-scroll polling; the first check runs 15
            // ms later with this view as the message object.
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollEndMessage, ObservableScrollView.this),
                    15);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Last scrollY seen by the poll. It persists across gestures, so a gesture ending at the same
     * position as the previous one is reported on the first check.
     */
    private int lastScrollY =0;
    private int scrollEndMessage=-9983761;

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * view.
     */
    Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scrollView = (View) msg.obj;
            if (msg.what == scrollEndMessage ) {
                // Scrolling is treated as finished when two checks in a row see the same scrollY.
                // The check repeats every 50 ms, longer than a frame, until then.
                if(lastScrollY == scrollView.getScrollY()){
                    // Example: with lastScrollY 0 and scrollY 300 at the first check, 300 is
                    // stored and checked again 50 ms later; if it is still 300,
                    // onScrollStateChanged(300) fires.
                    if(scrollListener!=null){
                        scrollListener.onScrollStateChanged(lastScrollY);
                    }
                }else{
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollEndMessage, scrollView), 50);
                    lastScrollY = scrollView.getScrollY();
                }
            }
        }
    };

    public void setScrollViewListener(ViewLayoutListener<ObservableScrollView> scrollViewListener){
        this.scrollListener =scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every position change is forwarded with the new and old offsets, during drags and flings
        // alike.
        if (this.scrollListener!=null){
            scrollListener.onLayoutChanged(this,l,t,oldl,oldt);
        }
    }


}
