/*
 * Draws section headers for a RecyclerView list and keeps the current group's header pinned at the
 * top. getItemOffsets reserves a strip mTitleHeight tall above each item whose index title starts
 * a new group. onDraw paints a background band and the title into that strip. onDrawOver paints
 * the pinned header for the first visible item and pushes it upward as the next group's first item
 * reaches it. All three read the shared mDatas list, indexed by layout position minus the header
 * count, and must agree on where groups start.
 */
package cn.com.talletia.app.settings.old.personinfo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Strip height in pixels from 20dp; at density 3 that is 60px.
     */
    private int mTitleHeight; // 用于存放标题的高度
    private static int mTitleFontSize;
    private static int COLOR_TITLE_BG = Color.parseColor("#F8F8F8"); // 标题背景颜色
    private static int COLOR_TITLE_FONT = Color.parseColor("#4D5761"); // 标题字体颜色
    private String TAG = "SuspensionDecoration";

    /**
     * Subtracted from layout positions to get mDatas indexes; it starts at 0 and this class never
     * changes it.
     */
    private int mHeaderViewCount=0;
    /**
     * Group data per row. It may be set to null through setmDatas, and every callback checks for
     * null or empty before indexing.
     */
    private List<? extends ILocation> mDatas = new ArrayList<>();
    private Paint mPaint = new Paint();
    private Rect mBounds = new Rect();
    /**
     * Horizontal inset of the title text (12dp), added to the child's own left padding.
     */
    private int titlePaddingL;


    public SuspensionDecoration(Context mContext) {
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
        titlePaddingL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        mTitleFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics());
        mPaint.setTextSize(mTitleFontSize);
        mPaint.setAntiAlias(true);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy and returns this so calls can be
     * chained; each layout and draw pass reads the list again.
     */
    public SuspensionDecoration setmDatas(List<? extends ILocation> mDatas) {
        this.mDatas = mDatas;
        return this;
    }

    public int getHeaderViewCount() {
        return mHeaderViewCount;
    }

    /**
     * 重点代码，实现悬浮效果
     * 需要注意的是getItemOffsets是对于每个itemView的
     * 而onDraw和onDrawOver方法是针对于整个RecyclerView的，也就是ViewGroup的
     * 因此我们需要通过循环和判断将悬浮层的绘制放在对应位置
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Rows whose data index falls outside 0..size-1 get no band.
            final int position = params.getViewLayoutPosition() - getHeaderViewCount();
            if (mDatas != null && !mDatas.isEmpty() && position <= mDatas.size() - 1 && position >= 0) {
                if (position > -1) {
                    // =========== 绘制ItemView的直接上一个View的位置 start ============
                    if (position == 0) {
                        drawTitleArea(c, left, right, view, params, position);
                    } else {
                        // Uses the same group-start test as getItemOffsets, so the band lands
                        // exactly in the strip reserved there; after position 0, a null title
                        // never starts a group.
                        if (mDatas.get(position).getIndexTitle() != null && !mDatas.get(position).getIndexTitle().equals(mDatas.get(position - 1).getIndexTitle())) {
                            drawTitleArea(c, left, right, view, params, position);
                        }
                    }
                    // =========== 绘制ItemView的直接上一个View的位置 end ============
                }
            }
        }
    }

    /**
     * 绘制标题区域
     */
    private void drawTitleArea(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        mPaint.setColor(COLOR_TITLE_BG);
        // The band runs from the top of the reserved strip down to just above the item's top
        // margin.
        c.drawRect(left, child.getTop() - params.topMargin - mTitleHeight, right, child.getTop() - params.topMargin, mPaint);
        mPaint.setColor(COLOR_TITLE_FONT);
        if (mDatas.get(position).getIndexTitle() != null) {
            mPaint.getTextBounds(mDatas.get(position).getIndexTitle(), 0, mDatas.get(position).getIndexTitle().length(), mBounds);
            // The baseline sits half the strip minus half the text height above the strip's
            // bottom, which centres the glyphs; with a 60px strip and 24px-high text, the baseline
            // is 18px above the item.
            c.drawText(mDatas.get(position).getIndexTitle(), child.getPaddingLeft() + titlePaddingL, child.getTop() - params.topMargin - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Needs a LinearLayoutManager. The first visible row's title is the header to pin.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition()-getHeaderViewCount();
        if(mDatas==null||mDatas.isEmpty()||position>mDatas.size()-1||position<0)return;
        String tag = mDatas.get(position).getIndexTitle();
        // An empty or null title means no pinned header is drawn for this frame.
        if (TextUtils.isEmpty(tag)) {
            Log.i(TAG, "TextUtils.isEmpty::" + tag);
            return;
        }

        View child = parent.findViewHolderForLayoutPosition(position + getHeaderViewCount()).itemView;

        boolean flag = false;
        // When the next row starts another group and the first visible row's bottom edge is above
        // mTitleHeight, the canvas shifts up by the gap so the incoming section pushes the pinned
        // header out. For example, a 60px strip with the row's bottom at 40px shifts the header up
        // 20px.
        if (position + 1 < mDatas.size()) {
            if (tag != null && !tag.equals(mDatas.get(position + 1).getIndexTitle())) {
                if (child.getHeight() + child.getTop() < mTitleHeight) {
                    // The canvas is saved only on this path, and flag makes sure restore runs only
                    // after this save, keeping the two balanced.
                    c.save();
                    flag = true;
                    // 利用层次遮盖其实效果
                    c.translate(0, child.getHeight() + child.getTop() - mTitleHeight);
                }
            }
        }
        mPaint.setColor(COLOR_TITLE_BG);
        // Drawn at the parent's top padding rather than at a child, so it stays fixed while the
        // list scrolls.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + mTitleHeight, mPaint);
        mPaint.setColor(COLOR_TITLE_FONT);


        if (tag != null){
            mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
            c.drawText(tag, child.getPaddingLeft()+titlePaddingL, parent.getPaddingTop() + mTitleHeight - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
        }

        if (flag) {
            c.restore();// 恢复画布到之前保存的状态
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition()-getHeaderViewCount();
        if (mDatas == null || mDatas.isEmpty() || position > mDatas.size() - 1 || position <= -1) {
            return;
        }
        ILocation location=mDatas.get(position);

        // Position 0 always gets the strip, even when its title is null. Later rows get it only
        // when their title is non-null and differs from the previous row's; all other rows keep
        // zero offsets.
        if (position == 0) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            if (location.getIndexTitle() != null && !location.getIndexTitle().equals(mDatas.get(position - 1).getIndexTitle())) {
                outRect.set(0, mTitleHeight, 0, 0);
            }
        }
    }
}
