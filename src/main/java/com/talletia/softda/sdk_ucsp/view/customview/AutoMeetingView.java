/*
 * Places child views in rows of at most five, with at most six rows. Measuring packs visible
 * children, in order, into Row2 objects, and starts a new row when a child's natural width would
 * overflow the content width or the row already holds five. Once the sixth row is closed, the
 * remaining children are left out. The height is the sum of row heights plus spacing and padding,
 * and the width is the full spec size. Layout then walks the rows, gives each child an exact fifth
 * of the content width and centres it vertically in its row.
 */
package com.talletia.softda.sdk_ucsp.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.softda.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义控件，每行最多5个子View，最多6行，子View按行平均分配宽度排列。
 */
public class AutoMeetingView extends ViewGroup {
    //行间距：
    private int verticalSpacing = ScreenUtil.dipToPx(40.0F);
    //列间距：
    private int horizontalSpacing = 0;

    //集合，存放每一行的Row2对象，通过Row2可以拿到每一行的View
    private List<Row2> rows = new ArrayList<>();
    //一个Row2对象存放每一行的View
    private Row2 currentRow;
    //每一行的宽度,包含水平间距的总宽度
    private int rowWidth;

    public AutoMeetingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoMeetingView(Context context) {
        this(context, null);
    }

    public AutoMeetingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size this call sets is overwritten by the setMeasuredDimension call at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Content size after padding; children are measured against it and rows are filled up to
        // widthSize.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        Log.i("AutoView", "widthSize: " + widthSize + "====heightSize: " + heightSize);

        // Rows are rebuilt from scratch on every measure pass, because onMeasure can run several
        // times before a layout.
        reset();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                //根据父控件的尺寸和模式创建测量规则
                int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode);
                // An EXACTLY parent size is relaxed to AT_MOST for each child, so children report
                // their natural size; AT_MOST and UNSPECIFIED pass through unchanged.
                int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode);
                //测量该子View
                child.measure(childWidthSpec, childHeightSpec);
                if (currentRow == null) {
                    currentRow = new Row2();//构造函数
                }
                // Natural widths decide only how many children share a row; layoutViews later
                // re-measures every child to a fixed fifth of the width.
                int childW = child.getMeasuredWidth();
                int childH = child.getMeasuredHeight();

                //测量得到子View的宽度，如果超过一行宽度
                rowWidth += childW;
                //如果宽度不超过控件宽度且本行不足5个，那么就添加child
                if (rowWidth <= widthSize && currentRow.getViewCount() < 5) {
                    //添加一个子View，将子View计入到每一行中
                    currentRow.addView(child);
                    //行宽度叠加，注意：包含水平间距
                    rowWidth += horizontalSpacing;
                    // Here only the added spacing can push rowWidth past widthSize, and if it does
                    // the row is closed at once. If startNewRow reports the six-row limit,
                    // measuring stops.
                    if (rowWidth > widthSize && !startNewRow()) {
                        break;
                    }
                } else {
                    // Reached when the child would overflow or the row already holds five. The
                    // child opens the next row even if it alone is wider than widthSize. Example
                    // with widthSize 1000 and zero spacing: three 300 px children total 900, and a
                    // fourth would make 1200, so it starts row two with rowWidth reset to 300. At
                    // the limit, this child and all later ones are never laid out.
                    if (startNewRow()) {
                        currentRow.addView(child);
                        rowWidth += childW + horizontalSpacing;
                    } else {
                        break;
                    }
                }
            }
        }
        //防止currentRow里面添加进了子View，但是没有start new row
        if (currentRow != null && currentRow.getViewCount() > 0 &&
                !rows.contains(currentRow)) {
            // A row still open when the loop ends has not been stored yet. The contains check
            // keeps a row already stored at the six-row limit from being added twice, and an empty
            // row is skipped, so with no visible children the height is 0.
            rows.add(currentRow);
        }

        //计算宽度
        int wid = MeasureSpec.getSize(widthMeasureSpec);
        //计算高度
        int height = 0;
        // Example: rows of height 100 and 80 with verticalSpacing 120 give 100 + 80 + 120 = 300
        // plus vertical padding; the gap term is clamped to 0 when there are no rows.
        for (int i = 0; i < rows.size(); i++) {
            Row2 r = rows.get(i);
            height += r.rowHeight;
        }
        // 设置ViewGroup的宽度和高度：
        setMeasuredDimension(wid,
                height + Math.max(0, rows.size() - 1) * verticalSpacing + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Stores the current row, then opens a fresh one only while fewer than six rows exist. A false
     * result means the sixth row has just been stored and currentRow still points at it.
     */
    private boolean startNewRow() {
        rows.add(currentRow);
        if (rows.size() < 6) {  //控制行数
            currentRow = new Row2();
            rowWidth = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each pass starts with a created, empty row, so currentRow is never null inside the measuring
     * loop.
     */
    private void reset() {
        rows.clear();
        currentRow = new Row2();
        rowWidth = 0;
    }

    /**
     * Keeps one row's children in insertion order, plus the row height, which is the tallest
     * measured child added so far.
     */
    class Row2 {
        private int lastViewWidth;
        //每一行中子view的集合
        private List<View> views = new ArrayList<>();
        //每一行的高度
        private int rowHeight;

        private void addView(View view) {
            views.add(view);
            rowHeight = Math.max(view.getMeasuredHeight(), rowHeight);
            lastViewWidth = view.getMeasuredWidth();
        }

        //每一行里面的view的个数
        private int getViewCount() {
            return views.size();
        }

        //every row layout views: 每一行的布局
        public void layoutViews(int l, int t) {
            // Every column is a fifth of the content width after four spacing gaps, whatever the
            // row's count, so a row of three leaves the last two columns empty. Example: 1000 px
            // of content and zero spacing give w = 200.
            int w = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - 4 * horizontalSpacing) / 5;
            for (int i = 0; i < views.size(); i++) {
                View child = views.get(i);
                int h = child.getMeasuredHeight();
                // Children are measured again with exact sizes during layout, keeping the height
                // from onMeasure, so each child's measured width becomes w.
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                // Shorter children are centred: a 60 px child in a 100 px row starts 20 px below
                // the row top.
                int top = (rowHeight - h) / 2 + t;
                child.layout(l, top, l + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                //横向子View之间的间距
                l = l + child.getMeasuredWidth() + horizontalSpacing;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows stack from the top padding; the l, t, r and b arguments are not used.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < rows.size(); i++) {
            Row2 row = rows.get(i);
            row.layoutViews(left, top);
            //纵向行之间的间距
            top = top + row.rowHeight + verticalSpacing;
        }
    }

    /**
     * 设置行间距
     *
     * @param verticalSpacing 行间距
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        // The value is in pixels; requestLayout is needed because the measured height depends on
        // it.
        requestLayout();
    }
}
