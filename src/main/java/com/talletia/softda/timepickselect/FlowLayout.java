/*
 * Lays children out left to right, wrapping to a new row when the next child plus its margins
 * would pass the width inside the padding, and shows at most two rows. onMeasure sizes the view
 * from the first row and a second row, which stops growing at the first child that would overflow
 * it. onLayout then regroups the children into rows using the assigned width, records each row's
 * height and positions only the children of the first two rows. Child layout params are cast to
 * MarginLayoutParams, which generateLayoutParams supplies for children inflated from XML.
 */
package com.talletia.softda.timepickselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup
{
    
    /**
     * Rebuilt on every onLayout pass; rows.get(i) and rowHeights.get(i) describe the same row.
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    private List<Integer> rowHeights = new ArrayList<Integer>();
    
    public FlowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public FlowLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public FlowLayout(Context context)
    {
        this(context, null);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        
        int myHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        
        int count = getChildCount();
        
        int lineWidth = 0;
        int lineHeight = 0;
        
        int width = 0;
        int height = 0;
        // only a single line break is taken into account
        boolean isNewLine = false;
        boolean isFull = false;
        
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Widths and heights include margins, so the row sums match the placement step in
            // onLayout.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            
            // First overflow: the first row is folded into width and height, and this child starts
            // the second row. isNewLine stops any later child from starting a third row.
            if (lineWidth + childWidth > myWidth - getPaddingLeft() - getPaddingRight() && !isNewLine)
            {
                isNewLine = true;
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            }
            else if (!isFull)
            {
                // On the second row, the first child that does not fit sets isFull, and it and
                // every later child are left out of the size. Example: inner width 100 and
                // children 60, 60, 30, 50 give a first row of 60 and a second row of 60 then 90;
                // the 50 would make 140, so the second row stays at 90.
                isFull = isNewLine && lineWidth + childWidth > myWidth - getPaddingLeft() - getPaddingRight();
                if (!isFull)
                {
                    lineWidth += childWidth;
                    lineHeight = Math.max(lineHeight, childHeight);
                }
            }
            
            // The last child closes whichever row is open. With no children the loop never runs,
            // and the size is just the padding.
            if (i == count - 1)
            {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        
        // Under EXACTLY the parent's width is used as given; in any other mode the widest measured
        // row plus horizontal padding is used.
        if (mode != MeasureSpec.EXACTLY)
        {
            width += getPaddingLeft() + getPaddingRight();
        }
        else
        {
            width = myWidth;
        }
        
        height += getPaddingTop() + getPaddingBottom();
        // Height likewise takes the parent's size only under EXACTLY, and otherwise the summed row
        // heights plus vertical padding.
        if (modeHeight == MeasureSpec.EXACTLY)
        {
            height = myHeight;
        }
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        
        rows.clear();
        rowHeights.clear();
        
        // Uses the width assigned by the parent, which can differ from the measured width.
        int width = getWidth();
        
        int lineWidth = 0;
        int lineHeight = 0;
        
        List<View> lineViews = new ArrayList<View>();
        
        int count = getChildCount();
        
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            
            // This grouping has no row limit, so every child lands in some row; only the placement
            // loop below limits output to two rows.
            if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft()
                    - getPaddingRight())
            {
                rowHeights.add(lineHeight);
                rows.add(lineViews);
                lineWidth = 0;
                // The new row starts with this child's height. If the very first child alone is
                // wider than the inner width, an empty zero-height row is recorded first, and that
                // child opens the second row.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        
        rowHeights.add(lineHeight);
        rows.add(lineViews);
        
        int left = getPaddingLeft();
        int top = getPaddingTop();
        
        int lineNum = rows.size();

        // at most two rows are laid out
        int leave = lineNum > 2 ? 2: lineNum;
        for (int i = 0; i < leave; i++)
        {
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);
            
            for (int j = 0; j < lineViews.size(); j++)
            {
                View child = lineViews.get(j);
                // GONE children are skipped when placing and take no horizontal space, although
                // they still count in the row grouping above.
                if (child.getVisibility() == View.GONE)
                {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                
                // Each child is offset by its own left and top margins inside the current row.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                
                child.layout(lc, tc, rc, bc);
                
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                
            }
            left = getPaddingLeft();
            // The next row starts below the tallest child of this one, margins included.
            top += lineHeight;
            
        }
        
    }
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }
    
}
