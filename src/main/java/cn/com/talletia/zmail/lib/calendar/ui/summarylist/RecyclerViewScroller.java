/*
 * Moves a RecyclerView to an adapter position, aiming to bring that item to the top of the list.
 * The public moveToPosition stamps lastRequestTime and checks how many children are laid out.
 * While there are fewer children than the target position, it retries at 80 ms intervals until its
 * two retries are used up. A newer request stops retries that are still waiting. The private
 * moveToPosition then branches on where the target sits relative to the visible items: at or above
 * the first visible item, inside the visible range, or below it. The constructor casts the
 * RecyclerView's current layout manager, so a LinearLayoutManager must already be set.
 */
package cn.com.talletia.zmail.lib.calendar.ui.summarylist;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.lib.log.Logger2;

public class RecyclerViewScroller {
    RecyclerView recyclerView;
    private int targetPosition;
    private boolean scrollPending;
    LinearLayoutManager layoutManager;
    private long lastRequestTime;

    public RecyclerViewScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    public void moveToPosition(int position) {
        moveWithRetry(position, lastRequestTime = System.currentTimeMillis(), 2);
    }

    private void moveWithRetry(int position, long requestId, int tryTimes) {
        int childCount = recyclerView.getChildCount();

        // Moves on once enough children exist or the tries run out. Example: target 30 with 10
        // children waits 80 ms with one try left, waits again with none left, then moves
        // regardless.
        if (tryTimes <= 0 || !(childCount < position)) {
            moveToPosition(position, tryTimes);
            return;
        }

        // 已有更新的请求
        if (lastRequestTime != requestId) {
            return;
        }

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveWithRetry(position, requestId, tryTimes - 1);
            }
        }, 80);
    }

    private void moveToPosition(int n, int tryTimes) {
        targetPosition = n;
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();

        Logger2.verbose("RecyclerViewScroller", "moveToPosition(%d/%d) childCount: %d ,firstItem: %d .lastItem: %d , tryTimce= %d",
                n, recyclerView.getAdapter().getItemCount(), recyclerView.getChildCount(),
                firstItem, lastItem, tryTimes);
        if (targetPosition <= firstItem) {
            // 在 子项之前
            Logger2.info("RecyclerViewScroller", "w往前移动：%d", targetPosition);
            // targetPosition is read when the runnable runs, so a later call within these 120 ms
            // changes where it lands.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(targetPosition);
                }
            }, 120);
        } else if (targetPosition <= lastItem) {
            // 在 可滚动范围内
            scrollPending = false;
            int topIndex = targetPosition - firstItem;

            int topOffset = topIndex;
            for (int i = topOffset; i > 0; i--) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    if (child.getTop() <= 0) {
                        Logger2.debug("RecyclerViewScroller", "moveToPosition topIndex plus: %d + %d, top: %d", topIndex, i, child.getTop());
                        topIndex = topIndex + i;
                        break;
                    }
                }
            }

            // Gives up without scrolling when the computed index does not name an attached child.
            if (topIndex < 0 || recyclerView.getChildAt(topIndex) == null) {
                return;
            }

            int top = recyclerView.getChildAt(topIndex).getTop();
            Logger2.verbose("RecyclerViewScroller", "moveToPosition(%d, topIndex: %d) scrollBy: %d",
                    targetPosition, topIndex, top);
            // Scrolling by the child's top moves its top edge to the top of the list; a top of 240
            // px scrolls the content up 240 px.
            recyclerView.scrollBy(0, top);
        } else {
            // 在 子项之后
            Logger2.verbose("RecyclerViewScroller", "scrollToPosition(%d) ", targetPosition);
            // Jumps without animation when the target is past the last visible item.
            recyclerView.scrollToPosition(targetPosition);
            scrollPending = true;
        }
    }
}
