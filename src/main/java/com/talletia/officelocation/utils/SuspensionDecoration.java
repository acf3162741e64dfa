/*
 * Draws grouped section headers in a RecyclerView whose rows come from a list of SuspensionItem,
 * plus a sticky header for the group at the top. Rows are grouped by suspension tag.
 * getItemOffsets reserves sectionHeight above the first row and above each row whose tag differs
 * from the one before. onDraw paints a band and the tag into that space. onDrawOver pins the
 * current group's band at the top and pushes it up as the next group arrives. Layout positions are
 * shifted by getHeaderCount() to index the list given to setData.
 */
package com.talletia.officelocation.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.officelocation.widget.SuspensionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组悬浮标题
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private int headerCount = 0;//需要计算头部label
    private String logTag = "SuspensionDecoration";
    private int textPaddingLeft; //label的左间距
    private Rect textBounds = new Rect();
    private Paint paint = new Paint();
    /**
     * Static, so shared by every instance; each constructor call overwrites it with its own
     * context's 12sp size. The colours are likewise shared.
     */
    private static int textSize = 0;//字号
    private static int backgroundColor = Color.parseColor("#F8F8F8");  //背景色
    private static int textColor = Color.parseColor("#4D5761"); //字体颜色
    /**
     * Starts empty so nothing is drawn until setData is called; the list is stored as given, so
     * later changes to it show at the next draw.
     */
    private List<? extends SuspensionItem> items = new ArrayList<>();
    private int sectionHeight;//悬浮窗高度

    public SuspensionDecoration(Context context) {
        // Band height 20dp, label inset 12dp and text 12sp, converted to pixels for the current
        // display density.
        sectionHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        textPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public SuspensionDecoration setData(List<? extends SuspensionItem> data) {
        this.items = data;
        return this;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = params.getViewLayoutPosition() - getHeaderCount();
            // Positions that fall outside items after the header shift are skipped.
            if (items != null && !items.isEmpty() && position <= items.size() - 1 && position >= 0) {
                if (position > -1) {
                    if (position == 0) {
                        drawHeader(c, left, right, child, params, position);
                    } else {
                        // A header goes above a row that starts a new group: the first item, or
                        // one whose non-null tag differs from the previous item's tag.
                        if (items.get(position).getSuspensionTag() != null && !items.get(position).getSuspensionTag().equals(items.get(position - 1).getSuspensionTag())) {
                            //悬浮字
                            drawHeader(c, left, right, child, params, position);
                        }
                    }
                }
            }
        }
    }

    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        paint.setColor(backgroundColor);
        // The band fills the sectionHeight gap left above the child, ending at the child's top
        // margin.
        c.drawRect(left, child.getTop() - params.topMargin - sectionHeight, right, child.getTop() - params.topMargin, paint);//矩形集合
        paint.setColor(textColor);
        paint.getTextBounds(items.get(position).getSuspensionTag(), 0, items.get(position).getSuspensionTag().length(), textBounds);//在一块区域画文字,根据文本的长度获取外接矩形
        // The baseline is raised by half the band height minus half the text height. With a 40 px
        // band and 16 px text it sits 12 px above the band bottom, leaving about 12 px on each
        // side of the glyphs.
        c.drawText(items.get(position).getSuspensionTag(), child.getPaddingLeft() + textPaddingLeft, child.getTop() - params.topMargin - ((sectionHeight >> 1) - (textBounds.height() >> 1)), paint);
        //垂直居中对齐   文字上下居中
    }

    @Override
    public void onDrawOver(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Requires a LinearLayoutManager; any other layout manager fails this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        final int mPosition = layoutManager.findFirstVisibleItemPosition() - getHeaderCount();
        if (items != null && !items.isEmpty() && mPosition <= items.size() - 1 && mPosition >= 0) {
            String groupText = items.get(mPosition).getSuspensionTag();
            if (TextUtils.isEmpty(groupText)) {
                Log.i(logTag, "TextUtils.isEmpty::" + groupText);
                return;
            }
            View child = parent.findViewHolderForLayoutPosition(mPosition + getHeaderCount()).itemView;

            int dataSize = items.size();
            if (child != null && groupText != null) {
                boolean flag = false;
                // When the next item starts another group and the first visible row's bottom has
                // scrolled above sectionHeight, the canvas moves up by the difference. A row with
                // top -30 and height 50 has its bottom at 20, so with a 40 px band the header
                // shifts up 20 px and gives way to the next group.
                if (mPosition + 1 < dataSize && groupText != null &&  items.get(mPosition + 1) != null && items.get(mPosition + 1).getSuspensionTag() != null &&
                        !groupText.equals(items.get(mPosition + 1).getSuspensionTag()) && (child.getHeight() + child.getTop() < sectionHeight)) {
                    c.save();
                    flag = true;
                    c.translate(0, child.getHeight() + child.getTop() - sectionHeight);
                }
                paint.setColor(backgroundColor);
                // The band is drawn over the rows at the list's top padding, whatever the scroll
                // position.
                c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                        parent.getRight() - parent.getPaddingRight(),
                        parent.getPaddingTop() + sectionHeight, paint);//矩形
                paint.setColor(textColor);
                if (groupText != null && textBounds != null) {
                    paint.getTextBounds(groupText, 0, groupText.length(), textBounds);//在一块区域画文字,根据文本的长度获取外接矩形
                    c.drawText(groupText, child.getPaddingLeft() + textPaddingLeft,
                            parent.getPaddingTop() + sectionHeight - ((sectionHeight >> 1) - (textBounds.height() >> 1)), paint);//垂直居中对齐
                }
                // The save is matched by a restore only when a translation was applied, so later
                // drawing is not shifted.
                if (flag){
                    c.restore();//恢复画布到之前的状态
                }
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call clears outRect, so rows that stay in the same group get no extra space.
        super.getItemOffsets(outRect, view, parent, state);
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() - getHeaderCount();
        if (items != null && !items.isEmpty() && position <= items.size()-1 && position > -1) {
            SuspensionItem item = items.get(position);
            if(item == null){
                return;
            }
            if (position == 0) {
                outRect.set(0, sectionHeight, 0, 0);
            } else {
                SuspensionItem prevItem = items.get(position - 1);
                if(prevItem == null){
                    return;
                }
                // A row gets header space only when its tag and the previous tag are both non-null
                // and differ.
                if (item.getSuspensionTag() != null && prevItem != null && prevItem.getSuspensionTag() != null &&
                        !item.getSuspensionTag().equals(prevItem.getSuspensionTag())) {
                    //与前一个分组不同，留出标题空间
                    outRect.set(0, sectionHeight, 0, 0);
                }
            }
        }
    }
}
