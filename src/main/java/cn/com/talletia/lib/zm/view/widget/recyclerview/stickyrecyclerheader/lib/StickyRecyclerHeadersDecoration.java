/*
 * Draws group titles over a RecyclerView from a StickyHeaderAdapter. In each frame onDrawOver
 * walks the attached rows in order. For the first row of each group id it fetches a header view
 * from getHeader. That method makes, binds, measures and lays out the view once per id and keeps
 * it in the headers map. The header is then drawn onto the canvas above that row. The topmost
 * title is kept at the top edge and can be pushed up by the next group's row.
 */
package cn.com.talletia.lib.zm.view.widget.recyclerview.stickyrecyclerheader.lib;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 吸顶标题的绘制：每个分组的第一行上方画出它的标题，列表顶端的行的标题停在顶端，
 * 直到下一个分组的标题把它顶上去
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;

    /** Header holders by group id, made and bound once. */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int count = parent.getChildCount();
        // Rows of the same id as the row before are skipped, so each visible group draws one title
        // per frame.
        long previousId = -1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows being removed or beyond the adapter's count have no usable group id, so they
            // are skipped.
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            long id = adapter.getTitleId(position);
            if (id < 0 || id == previousId) {
                continue;
            }
            previousId = id;
            View header = getHeader(parent, position, id);
            if (header == null) {
                continue;
            }
            // Example: a row at top 100 with a 40px header draws the header at 60. A row at top 20
            // clamps the header to 0, which pins it at the top edge.
            int top = Math.max(0, child.getTop() - header.getHeight());
            // The top header is pushed up by the next group's first row.
            if (i == 0 && i + 1 < count) {
                View next = parent.getChildAt(i + 1);
                int nextPosition = parent.getChildAdapterPosition(next);
                if (nextPosition != RecyclerView.NO_POSITION && nextPosition < adapter.getItemCount()
                        && adapter.getTitleId(nextPosition) != id) {
                    // Example: a 40px header at 0 with the next group's row at top 70 gives min(0,
                    // 70 - 80) = -10, so the header is drawn 10px above the edge.
                    top = Math.min(top, next.getTop() - 2 * header.getHeight());
                }
            }
            canvas.save();
            canvas.translate(child.getLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private View getHeader(RecyclerView parent, int position, long id) {
        RecyclerView.ViewHolder holder = headers.get(id);
        // A cached holder is returned as it is, so each id's header is bound once, using the row
        // position that first showed it.
        if (holder == null) {
            holder = adapter.createTitleViewHolder(parent);
            if (holder == null) {
                return null;
            }
            adapter.bindTitle(holder, position);
            View header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The width is fixed to the list's width and the height is left free, so the header
            // takes its wrapped height. The layout at (0, 0) lets onDrawOver place it by
            // translating the canvas.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }
}
