/*
 * A grid layout manager whose vertical scrolling can be switched off at run time, while
 * GridLayoutManager still does all the layout.
 */
package com.talletia.softda.sdk_ucsp.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class StaticSlidingGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public StaticSlidingGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public StaticSlidingGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean enable) {
        this.scrollEnabled = enable;
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling needs both the flag, true by default, and the superclass orientation
        // check; horizontal scrolling is left unchanged.
        return scrollEnabled && super.canScrollVertically();
    }
}
