/*
 * Links a RecyclerView to a MonthPagerView inside a CoordinatorLayout so that vertical drags are
 * shared between the pager and the list. Each overridden callback hands off to a public method:
 * attachToPager stores the pager and registers a pre-scroll listener, syncWithPager keeps the list
 * under the pager, and consumeNestedPreScroll works out how much of each step the list offset and
 * the pager take. That method sets shouldDispatchScroll, which the following onNestedScroll reads,
 * so the two must run in that order on every step. Flings are swallowed while the pager is out of
 * detail mode.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.MonthPagerView;

public class MonthPagerViewScrollRecyclerBehavior extends CoordinatorLayout.Behavior<RecyclerView> {
    final String logTag = "MonthPagerBehavior";

    MonthPagerView pagerView;

    /**
     * consumeNestedPreScroll sets this fresh on every step and dispatchNestedScroll reads it;
     * while it is false, dispatchNestedScroll skips the base onNestedScroll.
     */
    boolean shouldDispatchScroll = false;

    public MonthPagerViewScrollRecyclerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    /**
     * 依赖关系设置方法
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        return attachToPager(parent,child,dependency);
    }

    /**
     * 依赖视图变化处理方法
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RecyclerView child, View dependency) {
        return syncWithPager(parent, child, dependency);
    }

    /**
     * 处理惯性滑动
     */
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX, float velocityY, boolean consumed) {
        return consumeNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX, float velocityY) {
        return consumeNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    /**
     * 滚动处理方法
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dx, int dy, int[] consumed) {
        consumeNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        dispatchNestedScroll(coordinatorLayout,child,target,dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int axes) {
        return acceptNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target) {
        stopNestedScroll(coordinatorLayout,child,target);
    }

    public boolean attachToPager(CoordinatorLayout parent, RecyclerView child, View dependency) {
        if (dependency instanceof MonthPagerView) {
            pagerView = (MonthPagerView) dependency;
            pagerView.setScrollListener(new MonthPagerView.ScrollListener() {
                @Override
                public void onPreScroll(int dx, int dy, int[] consumed) {
                    // For a positive dy while the list has a positive offset, the list gives back
                    // up to dy pixels: offset 40 and dy 100 consume 40 and scroll the list 40
                    // pixels back toward its start.
                    int offset = getFirstItemOffset(child);
                    if (dy > 0 && offset > 0) {
                        consumed[1] = Math. min(offset ,dy);
                        child.scrollBy(0, -consumed[1]);
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    public boolean  syncWithPager(CoordinatorLayout parent, RecyclerView child, View dependency) {
        // Same placement as MonthPagerViewBehavior: 30 pixels below the pager's reported bottom,
        // at the pager's x.
        child.setY(pagerView.getVitualBottom() + 30);
        child.setX(dependency.getX());

        return true;
    }
    public void stopNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        // pagerView must already be set by attachToPager, or this throws NullPointerException.
        pagerView.onStopNestedScroll(target);
    }

     public void dispatchNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed){
         if(shouldDispatchScroll)
             super.onNestedScroll(coordinatorLayout,child,target,dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed);
     }

    /**
     * 计算偏移量
     */
    public int getFirstItemOffset(RecyclerView child){
        // The unchecked cast requires a LinearLayoutManager. The offset is estimated as the first
        // visible item's height times its position, minus its top, which treats every item as that
        // same height: position 2, height 100 and top -30 give 230.
        LinearLayoutManager layoutManager = (LinearLayoutManager) child.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();

        View firstChild = layoutManager.findViewByPosition(position);
        // When no view is laid out for that position, the offset counts as 0.
        if (firstChild == null) {
            return 0;
        }

       return firstChild.getHeight() * position - firstChild.getTop();
    }


    public void consumeNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dx, int dy, int[] consumed) {
        // Cleared first so that a value left over from the previous step never reaches this step's
        // onNestedScroll.
        shouldDispatchScroll = false;
        if (pagerView.isDetailMode()) {
            int offset  = getFirstItemOffset(child);

            // In detail mode the remainder may be passed on for a positive dy, and for a negative
            // dy only while the list is scrolled away from its start.
            if(dy>0){
                shouldDispatchScroll = true;
            }else if(dy<0 && offset >0){
                shouldDispatchScroll = true;
            }

            // In detail mode, the part of this step that the list's current offset can take is
            // reported as consumed before the pager adjusts it.
            consumed[1]  = Math.min(offset, Math.abs(dy));
        }else{
            // Out of detail mode the remainder is always passed on.
            shouldDispatchScroll = true;
        }

        // The pager receives the consumed value set above; in detail mode with offset 40 and dy
        // -100 it starts from consumed[1] = 40.
        pagerView.handleNestedPreScroll(target, dx, dy, consumed);

        // When the list and the pager together took the whole step, onNestedScroll is let through
        // whatever the earlier checks decided.
        if (dy - consumed[1] == 0) {
            shouldDispatchScroll = true;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    public boolean  consumeNestedFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX, float velocityY, boolean consumed) {
        // Out of detail mode the fling is reported as consumed; in detail mode the base behavior
        // decides.
        if (!pagerView.isDetailMode()) {
            // target 消耗这个fling
            return true;
        } else {
            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        }
    }

    public boolean  consumeNestedPreFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX, float velocityY) {
        // Returning true from the pre-fling tells the scrolling list that the fling is taken, so
        // the list does not fling by itself out of detail mode.
        if (!pagerView.isDetailMode()) {
            return true;
            // target 消耗 fling
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    public boolean  acceptNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int axes) {
        // Accepts only a purely vertical scroll; a start that reports both axes fails this
        // equality check.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
