/*
 * Adds equal spacing between RecyclerView rows and paints a divider drawable in it. getItemOffsets
 * reserves half of dividerHeight on each inner edge of a row, so two neighbouring rows together
 * leave one full gap. onDraw, through drawDividers, paints the drawable in the band just below
 * each attached child.
 */
package com.talletia.officelocation.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分隔线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;//分隔线颜色
    /**
     * Used as a set of view types: each excluded type maps to a non-null string, so a non-null
     * lookup means the type is excluded.
     */
    private SparseArray<String> excludedViewTypes;//不绘制分隔线的视图类型
    private int dividerHeight;//分隔线高度

    public DividerItemDecoration(Drawable divider, int dividerHeight, int... excludedViewTypes) {
        this.divider = divider;
        this.dividerHeight = dividerHeight;
        this.excludedViewTypes = new SparseArray<>();
        for (int viewType : excludedViewTypes) {
            this.excludedViewTypes.put(viewType, String.valueOf(viewType));
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemPosition = parent.getChildLayoutPosition(view);
        // Rows of an excluded view type get no spacing at all.
        if (excludedViewTypes.get(parent.getAdapter().getItemViewType(itemPosition)) != null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        final int itemCount = parent.getAdapter().getItemCount();
        boolean isFirstPosition = isFirstPosition(itemPosition);
        boolean isLastPosition = isLastPosition(itemPosition, itemCount);
        // The first row gets only a bottom half and the last only a top half. With a height of 5
        // each half is 2, so the gap between two rows is 4. A single-row list counts as first.
        if (isFirstPosition) {
            outRect.set(0, 0, 0, dividerHeight / 2);
        } else if (isLastPosition) {
            outRect.set(0, dividerHeight / 2, 0, 0);
        } else {
            outRect.set(0, dividerHeight / 2, 0, dividerHeight / 2);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);
    }

    public void drawDividers(Canvas canvas, RecyclerView recyclerView) {
        canvas.save();
        int childCount = recyclerView.getChildCount();
        // Every attached child gets a divider from its bottom edge down dividerHeight pixels,
        // spanning the child's own left and right, including rows of excluded types.
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                break;
            }
            int left = child.getLeft();
            int top = child.getBottom();
            int right = child.getRight();
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private boolean isFirstPosition(int position) {
        return position < 1;
    }

    private boolean isLastPosition(int position, int groupCount) {
        return position + 1 == groupCount;
    }
}
