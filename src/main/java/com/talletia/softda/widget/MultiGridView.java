/*
 * A GridView that measures itself with an almost unbounded height, so it reports the combined
 * height of all its rows rather than a height limited by its parent. This lets every item show
 * when it sits inside another scrolling container.
 */
package com.talletia.softda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MultiGridView extends GridView {

    public MultiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiGridView(Context context) {
        super(context);
    }

    public MultiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by two keeps the size within the 30 bits a MeasureSpec leaves
        // beside its two mode bits. AT_MOST then lets the grid grow to its full content height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec + 10);
    }
}
