/*
 * Lays out children left to right and starts a new row whenever the next child, with its
 * horizontal margins, would push the used width past the view width. Rows are separated by
 * lineSpacing. onMeasure and onLayout apply the same wrapping rule. The first only stacks row
 * heights to size the view. The second places each child and records in lineChildCounts how many
 * visible children landed on each row. After layout, trimToMaxLine uses those counts to drop the
 * children past the first maxLine rows, and -1 means no limit. GONE children take no space and are
 * not counted.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.com.talletia.zmail.lib.calendar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 换行的流式布局
 * @ClassName LineFlowLayout
 */
public class LineFlowLayout extends ViewGroup {

    /**
     * Vertical gap in pixels added between consecutive rows, read from the lineSpacing attribute;
     * 0 when unset.
     */
    private int lineSpacing = 0;
    private int contentWidth;
    private Context context;
    List<View> childViews = new ArrayList<>();
    /**
     * Number of visible children placed on each row during the last onLayout, in row order;
     * trimToMaxLine reads it to find where the maxLine-th row ends.
     */
    List<Integer> lineChildCounts = new ArrayList<>();
    //最大显示行数(默认是10行)

    int maxLine;

    public LineFlowLayout(Context context) {
        this(context, null);
    }

    public LineFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Both values come from the layout attributes; the TypedArray is recycled as soon as they
        // are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineFlowLayout);
        lineSpacing = typedArray.getDimensionPixelSize(R.styleable.LineFlowLayout_lineSpacing, 0);
        maxLine = typedArray.getInt(R.styleable.LineFlowLayout_maxLine,10);
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        // The width is taken from the spec size in every mode, so wrapping is decided against the
        // width the parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();
        // Each row's used width starts with both paddings, so comparing it with the full width
        // leaves room for them. Example: width 300, padding 10 on each side and three 100 px
        // children give 120, then 220, then 320 > 300, so the third child opens the second row.
        int lineUsedWidth = paddingLeft + paddingRight;
        int lineUsedHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                int childWidth = 0;
                int childHeight = 0;

                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    // heightUsed is the running top (top padding plus the rows already stacked),
                    // so children on later rows are measured against less remaining height.
                    measureChildWithMargins(childAt, widthMeasureSpec, 0, heightMeasureSpec, top);
                    MarginLayoutParams lp = (MarginLayoutParams) layoutParams;
                    childWidth = childAt.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    childHeight = childAt.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                } else {
                    measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                    childWidth = childAt.getMeasuredWidth();
                    childHeight = childAt.getMeasuredHeight();
                }

                //当添加子View时，累计子View总宽度
                lineUsedWidth += childWidth;

                // On a wrap, the finished row's tallest child plus lineSpacing is added to top,
                // and the new row starts with just this child and the paddings.
                if (lineUsedWidth > width) {
                    top += lineUsedHeight + lineSpacing;
                    lineUsedHeight = 0;
                    lineUsedWidth = childWidth + paddingLeft + paddingRight;
                }

                if (childHeight > lineUsedHeight) {
                    lineUsedHeight = childHeight;
                }
            }
        }
        // Unless the parent fixed the height, the view is as tall as the stacked rows, the last
        // row and both paddings.
        if (heightMode != MeasureSpec.EXACTLY) {
            height = top + lineUsedHeight + bottom;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * These overrides give MarginLayoutParams to children inflated from XML and to children added
     * without params, so the margin branches in onMeasure and onLayout apply.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps the width and height of the given params, with margins starting at zero.
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(super.generateDefaultLayoutParams());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int top = getPaddingTop();

        // Uses the width assigned by the parent, and the wrap test below mirrors the one in
        // onMeasure.
        int width = r - l;
        contentWidth = width - paddingLeft - paddingRight;
        int lineStartX = paddingLeft;
        int lineUsedWidth = paddingLeft + paddingRight;
        int lineUsedHeight = 0;

        int childCount = getChildCount();
        // The counts are rebuilt on every layout pass so they match the current children.
        lineChildCounts.clear();
        int lineChildCount = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();


                //Ⅰ、处理子View宽高及左上右下
                int wm = 0;
                int hm = 0;
                int childLeft;
                int childTop;
                int childRight;
                int childBottom;

                //当子View的LayoutParams 为ViewGroup.MarginLayoutParams类型时
                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams lpm = (MarginLayoutParams) layoutParams;

                    //使用margin计算左右、上下的外边距
                    wm = lpm.leftMargin + lpm.rightMargin;
                    hm = lpm.topMargin + lpm.bottomMargin;

                    // Margins offset the child inside its slot, and the slot (itemWidth by
                    // itemHeight) includes both margins on each axis.
                    childLeft = lpm.leftMargin + lineStartX;
                    childTop = top + lpm.topMargin;
                    childRight = childLeft + childWidth;
                    childBottom = childTop + childHeight;

                } else {
                    childLeft = lineStartX;
                    childTop = top;
                    childRight = lineStartX + childWidth;
                    childBottom = top + childHeight;
                }
                int itemWidth = childWidth + wm;
                int itemHeight = childHeight + hm;

                //Ⅱ、当前行放不下该子View时换行
                if (lineUsedWidth + itemWidth > width) {
                    top += lineUsedHeight + lineSpacing;
                    childLeft = paddingLeft;
                    childRight = paddingLeft + childWidth;
                    childTop = top;
                    childBottom = top + childHeight;

                    if (layoutParams instanceof MarginLayoutParams) {
                        MarginLayoutParams lpm = (MarginLayoutParams) layoutParams;

                        childLeft = paddingLeft + lpm.leftMargin;
                        childTop = top + lpm.topMargin;
                        childRight = paddingLeft + lpm.leftMargin + childWidth;
                        childBottom = top + lpm.topMargin + childHeight;
                    }

                    lineUsedWidth = paddingLeft + paddingRight;
                    lineStartX = paddingLeft;
                    lineUsedHeight = 0;

                    lineChildCounts.add(lineChildCount);
                    lineChildCount = 0;
                }
                childView.layout(childLeft, childTop, childRight, childBottom);

                lineChildCount++;
                // Row height is the tallest slot, margins included, which matches the childHeight
                // summed in onMeasure.
                if (itemHeight > lineUsedHeight) {
                    lineUsedHeight = itemHeight;
                }

                // lineStartX and lineUsedWidth advance together by the full slot width;
                // lineUsedWidth also carries both paddings, so it stays ahead of lineStartX by
                // paddingRight.
                lineStartX += itemWidth;
                lineUsedWidth += itemWidth;
            }
        }
        // Closes the last row; with no visible children the list holds a single 0.
        lineChildCounts.add(lineChildCount);
        trimToMaxLine();
    }

    /**
     * Returns at once when maxLine is -1. Otherwise the trim is posted to run after the current
     * layout pass, and maxLine is checked again when it runs.
     */
    void trimToMaxLine() {
        if (maxLine == -1) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (maxLine == -1) {
                    return;
                }
                int trimLine = maxLine;
                // With fewer rows than maxLine, every counted child is kept.
                if (trimLine > lineChildCounts.size()) {
                    trimLine = lineChildCounts.size();
                }
                // Example: maxLine 2 with counts [3, 4, 2] gives trimPoint 7.
                int trimPoint = 0;
                for (int i = 0; i < trimLine; i++) {
                    // Sums the counts of the kept rows to get the number of visible children to
                    // keep.
                    trimPoint += lineChildCounts.get(i);
                }
                List<View> views = new ArrayList<>();
                int visibleCount = 0;
                // Children are collected in order until trimPoint visible ones have been seen.
                // GONE children before that point are kept, and everything after it is dropped.
                for (int i = 0; i < getChildCount() && visibleCount < trimPoint; i++) {
                    View child = getChildAt(i);
                    views.add(child);
                    if (child.getVisibility() != GONE) {
                        visibleCount++;
                    }
                }
                // Rebuilding the child list with removeAllViews and addView keeps each child's
                // existing LayoutParams and requests a new measure and layout.
                removeAllViews();
                for (View child : views) {
                    if (child == null) {
                        continue;
                    }
                    addView(child);
                }
            }
        });
    }
}
