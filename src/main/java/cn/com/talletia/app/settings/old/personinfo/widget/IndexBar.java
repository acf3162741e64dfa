/*
 * Draws a vertical strip of index titles and turns touches on it into list jumps. setmSourceDatas
 * builds the ordered list of distinct titles and redraws. onDraw and onTouchEvent split the height
 * into the same equal rows. A touch maps the finger's y to a row, fills the optional pressed view
 * and asks the layout manager to bring up the first item with that title. The setters return this,
 * so they chain.
 */
package cn.com.talletia.app.settings.old.personinfo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The index bar beside the location list: one row a distinct index title of the data, in the data's order.
 * Touching a row shows its title in the pressed text view and scrolls the list to the first item of it.
 */
public class IndexBar extends View {
    /**
     * Distinct titles in first-seen order; a title's position here is its row for both drawing and
     * touch.
     */
    private final List<String> indexes = new ArrayList<>();
    /**
     * Indices in this list are handed to the layout manager as positions, so it must hold the
     * items in the adapter's order.
     */
    private List<? extends ILocation> sourceDatas = new ArrayList<>();
    private TextView pressedShowTextView;
    private LinearLayoutManager layoutManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Turns 12 sp into pixels with the scaled density, so the text follows the user's font
        // size.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        this.pressedShowTextView = textView;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends ILocation> datas) {
        this.sourceDatas = datas;
        indexes.clear();
        // Items with a null title get no row. A title that comes back later keeps the single row
        // of its first appearance.
        for (ILocation item : datas) {
            String title = item.getIndexTitle();
            if (title != null && !indexes.contains(title)) indexes.add(title);
        }
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexes.isEmpty()) return;
        // Equal rows: a 260 px bar with 26 titles gives 10 px rows.
        float rowHeight = (float) getHeight() / indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            // The baseline sits a quarter row above the row's bottom; row 0 of a 10 px row draws
            // at y 7.5.
            canvas.drawText(indexes.get(i), getWidth() / 2f, rowHeight * (i + 1) - rowHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no titles or no height yet, the event goes to View's default handling.
        if (indexes.isEmpty() || getHeight() == 0) return super.onTouchEvent(event);
        // Same split as onDraw: y 95 on a 260 px bar with 26 titles gives 95 / 260 * 26 = 9.5,
        // truncated to row 9.
        int row = (int) (event.getY() / getHeight() * indexes.size());
        // Clamps drags above or below the bar to the first or last row.
        row = Math.max(0, Math.min(indexes.size() - 1, row));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String title = indexes.get(row);
                if (pressedShowTextView != null) {
                    pressedShowTextView.setVisibility(VISIBLE);
                    pressedShowTextView.setText(title);
                }
                // Scrolls again on every MOVE, even while the finger stays in the same row.
                scrollTo(title);
                return true;
            // Up, cancel and any other action hide the pressed view. Every event is consumed, so
            // the drag stays with this view.
            default:
                if (pressedShowTextView != null) pressedShowTextView.setVisibility(GONE);
                return true;
        }
    }

    /**
     * Searches from the top for the first item with the title; with no layout manager or no match,
     * nothing scrolls.
     */
    private void scrollTo(String title) {
        if (layoutManager == null) return;
        for (int i = 0; i < sourceDatas.size(); i++) {
            if (title.equals(sourceDatas.get(i).getIndexTitle())) {
                // Offset 0 puts that item at the list's top edge.
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
