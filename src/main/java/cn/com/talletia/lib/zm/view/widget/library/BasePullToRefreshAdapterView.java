/*
 * Answers the two questions a BasePullToRefresh container asks about a wrapped AbsListView: may a
 * pull begin at the start, and may one begin at the end. Each check reads the adapter first and
 * treats a missing or empty adapter as ready. Otherwise it compares the edge child's position with
 * the list's own edge.
 */
package cn.com.talletia.lib.zm.view.widget.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * 包住 AbsListView（ListView、ExpandableListView）的下拉刷新容器：
 * 第一项完整可见时可以下拉，最后一项完整可见时可以上拉
 *
 * @param <T> 被包住的列表
 */
public abstract class BasePullToRefreshAdapterView<T extends AbsListView> extends BasePullToRefresh<T> {

    public BasePullToRefreshAdapterView(Context context) {
        super(context);
    }

    public BasePullToRefreshAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        final Adapter adapter = refreshableView.getAdapter();
        // An empty list counts as at its start.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The first child's top is compared only when the first visible position is 0 or 1. At any
        // later position the method returns false.
        if (refreshableView.getFirstVisiblePosition() <= 1) {
            final View firstVisibleChild = refreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= refreshableView.getTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        final Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        final int lastItemPosition = refreshableView.getCount() - 1;
        final int lastVisiblePosition = refreshableView.getLastVisiblePosition();
        // Example: with 20 rows lastItemPosition is 19, so the edge check runs once position 18 or
        // 19 is visible. The child index subtracts the first visible position because getChildAt
        // counts only attached children.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition - refreshableView.getFirstVisiblePosition();
            final View lastVisibleChild = refreshableView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= refreshableView.getBottom();
            }
        }
        return false;
    }
}
