/*
 * Measures and places the visible children left to right, starting a new row after every fifth,
 * with each row as tall as its tallest item. onMeasure and onLayout walk the children the same
 * way, skipping GONE ones and counting only the rest, so the rows laid out match the size
 * measured.
 */
package com.talletia.softda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a message's long-press menu, laid out in rows of at most five (the visible ones
 * only), each row as wide as its items.
 */
public class AutoLongMenu extends ViewGroup {

    private static final int PER_ROW = 5;

    public AutoLongMenu(Context context) {
        super(context);
    }

    public AutoLongMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLongMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int inRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A row is closed only when a sixth visible item arrives, so the last row is still
            // open when the loop ends.
            if (inRow == PER_ROW) {
                width = Math.max(width, rowWidth);
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
                inRow = 0;
            }
            rowWidth += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            inRow++;
        }
        // The open last row is folded in here before padding is added. For example, seven visible
        // items 40 wide and 30 tall give rows of 200 and 80, so the content is 200 by 60 plus
        // padding, which resolveSize then fits to the parent's limits.
        width = Math.max(width, rowWidth) + getPaddingLeft() + getPaddingRight();
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds l, t, r, b are not used; rows start at the top left padding.
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int inRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (inRow == PER_ROW) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
                inRow = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            inRow++;
        }
    }
}
