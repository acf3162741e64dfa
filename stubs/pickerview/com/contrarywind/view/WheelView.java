// Stand-in for WheelView's com.contrarywind.view.WheelView (no registry serves it): a vertical wheel of
// items (IPickerViewData text, else String.valueOf) drawn around a centre row between two divider lines,
// with an optional label after the centre item (or after every item). Dragging turns it; letting go
// snaps to the nearest item and reports it. A cyclic wheel wraps around its ends.
package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 7;

    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private final float density;
    private List<?> items = new ArrayList<>();
    private String label;
    private boolean centerLabelOnly = true;
    private boolean cyclic;
    private int currentItem;
    private float scrollOffset; // pixels dragged away from currentItem, positive = towards later items
    private float lastY;
    private ValueAnimator snapAnimator;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(0xFF2A2A2A);
        paintOuter.setColor(0xFFA8A8A8);
        paintDivider.setColor(0xFFD5D5D5);
        paintDivider.setStrokeWidth(density);
        setTextSize(18);
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        paintCenter.setTextSize(size * density);
        paintOuter.setTextSize(size * density);
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        paintOuter.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** True: the label follows the centre item only; false: every item. */
    public void isCenterLabel(boolean centerLabelOnly) {
        this.centerLabelOnly = centerLabelOnly;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItems(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
        currentItem = clamp(currentItem);
        scrollOffset = 0;
        invalidate();
    }

    public int getItemsCount() {
        return items.size();
    }

    public void setCurrentItem(int index) {
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        currentItem = clamp(index);
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        return items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
    }

    private float itemHeight() {
        return paintCenter.getTextSize() * 2.2f;
    }

    private String textAt(int index) {
        Object item = items.get(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paintDivider);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paintDivider);
        int size = items.size();
        if (size == 0) {
            return;
        }
        int steps = (int) Math.floor(scrollOffset / h);
        float rest = scrollOffset - steps * h;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + steps + i;
            if (cyclic) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            // Rows are drawn flat at evenly spaced heights, while the library's wheel draws them
            // on a curve, squeezing the rows toward its top and bottom edges.
            float y = centerY + i * h - rest;
            boolean center = Math.abs(y - centerY) < h / 2;
            Paint paint = center ? paintCenter : paintOuter;
            String text = textAt(index);
            if (label != null && (!centerLabelOnly || center)) {
                text = text + label;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                if (!cyclic) {
                    float h = itemHeight();
                    scrollOffset = Math.max(-currentItem * h, Math.min(scrollOffset, (items.size() - 1 - currentItem) * h));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go here only snaps to the nearest item, while the library's wheel first
                // flings on with the release speed; this stub has no code for a fling.
                snap();
                return true;
            default:
                return true;
        }
    }

    private void snap() {
        final float h = itemHeight();
        final int steps = Math.round(scrollOffset / h);
        snapAnimator = ValueAnimator.ofFloat(scrollOffset, steps * h);
        snapAnimator.setDuration(150);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Float) animation.getAnimatedValue();
                invalidate();
                if (animation.getAnimatedFraction() >= 1f) {
                    settle(steps);
                }
            }
        });
        snapAnimator.start();
    }

    private void settle(int steps) {
        int size = items.size();
        int index = currentItem + steps;
        currentItem = cyclic ? ((index % size) + size) % size : clamp(index);
        scrollOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(currentItem);
        }
    }
}
