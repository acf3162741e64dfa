/*
 * A grid layout manager whose vertical scrolling can be switched off at runtime. The flag only
 * narrows what GridLayoutManager itself allows.
 */
package com.talletia.softda.emotion.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    // 为 false 时禁止纵向滚动
    private boolean scrollEnabled = true;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled&&super.canScrollVertically();
    }
}
