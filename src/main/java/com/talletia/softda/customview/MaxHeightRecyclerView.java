/*
 * A RecyclerView whose measured height is capped by a maxHeight attribute. The attribute is read
 * once when the view is inflated from XML. onMeasure then swaps the parent's height spec for an
 * at-most spec of that size, so short content keeps its own height and taller content is cut to
 * the cap and scrolls.
 */
package com.talletia.softda.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Cap in pixels; 0 means no cap, and it stays 0 when the view is built with the one-argument
     * constructor.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyledAttributes(context, attrs);
    }

    private void readStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent or wrap_content, which come back as
        // negative values and so fail the positive check in onMeasure, leaving the height
        // uncapped.
        this.maxHeight = obtainStyledAttributes.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, this.maxHeight);
        obtainStyledAttributes.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int limitedHeightSpec;
        int maxHeightValue = this.maxHeight;
        // Limit the height to at most maxHeight when one is set
        if (maxHeightValue > 0) {
            // Integer.MIN_VALUE is the bit pattern of MeasureSpec.AT_MOST. With a cap of 600 px,
            // content 900 px tall measures 600 and content 300 px tall measures 300. The parent's
            // own height limit is discarded on this path.
            limitedHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeightValue, Integer.MIN_VALUE);
        } else {
            limitedHeightSpec = heightSpec;
        }
        super.onMeasure(widthSpec, limitedHeightSpec);
    }
}
