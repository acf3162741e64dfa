/*
 * Watches its own height changes to tell when the soft keyboard opens or closes. The two-argument
 * constructor reads the screen size from the Activity's default display; the Context must be an
 * Activity, or the cast fails. onMeasure keeps the last measure specs so that onSizeChanged can
 * measure again after telling the listener.
 */
package com.talletia.softda.moa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 
 * 键盘布局，用于监控键盘的显示和隐藏
 *
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    /**
     * These hold the raw measure specs passed to onMeasure, not pixel sizes.
     */
    private int measuredWidth;
    private int measuredHeight;
    
    private int screenWidth;

    /**
     * Set only by the two-argument constructor; with the three-argument one it stays 0.
     */
    private int screenHeight;

    private boolean keyboardShown = false;
    
    protected OnSizeChangedListener listener;
    
    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        WindowManager window= ((Activity)context).getWindowManager();
        Display display = window.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (listener != null) {
             if (w == oldw && oldw != 0 && oldh != 0) {
                 if (h < oldh && Math.abs(h - oldh) > screenHeight * 1/4) {
                     keyboardShown = true;
                 } else if(h > oldh && Math.abs(h - oldh) > screenHeight * 1/4){
                     keyboardShown = false;
                 } else {
                     return;
                 }
                 listener.onKeyboardToggled(keyboardShown,oldh,h);
                 // call measure again to force layout change
                 measure(measuredWidth - w + getWidth(), measuredHeight - h + getHeight());
             }
         }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns the callbacks off.
     */
    public void setOnSizeChangedListenner(OnSizeChangedListener l) {
        listener = l;
    }

    public interface OnSizeChangedListener
    {
        void onKeyboardToggled(boolean isKeyBoardShow,int oldh,int h);
    };

}
