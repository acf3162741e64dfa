/*
 * Holds a vertical RecyclerView and an empty view stacked in one FrameLayout, and decides which of
 * them the user sees. Adapter data events, setEmptyView, setEmptyViewGone and the refresh
 * callbacks (onRefreshing, onReset, finishLoading) all end in updateEmptyView. That method
 * recomputes visibility from the shared adapter, refreshing and emptyViewGone fields. A
 * pull-to-refresh parent can read positions through getFirstVisiblePosition and
 * getLastVisiblePosition, which ask the LinearLayoutManager. It can also push the list down with
 * setHeaderOffset. release detaches the adapter and removes every scroll listener.
 */
package cn.com.talletia.lib.zm.view.widget.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.base.adapter.BaseAppRecyclerViewAdapter;
import cn.com.talletia.lib.zm.view.widget.NoMailView;
import cn.com.talletia.lib.zm.view.widget.library.internal.EmptyViewSetter;

/**
 * 下拉刷新中的列表：一个竖直的 RecyclerView，和列表为空时显示的空视图（默认是 NoMailView）
 */
public class RecyclerListCommonView extends FrameLayout implements EmptyViewSetter {

    private final RecyclerView recyclerView;

    private final LinearLayoutManager layoutManager;

    private final NoMailView emptyView;

    /** An empty view given through setEmptyView, shown in place of the built-in one. */
    private View customEmptyView;

    /**
     * Set through setEmptyViewGone; while true, no empty view is shown even for an empty list.
     */
    private boolean emptyViewGone;

    /**
     * True from onRefreshing until onReset or finishLoading; while true, the empty view stays
     * hidden.
     */
    private boolean refreshing;

    private BaseAppRecyclerViewAdapter adapter;

    /**
     * Only inserts, removes and full changes re-check emptiness; item changes and moves leave the
     * count unchanged.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerListCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new NoMailView(context);
        emptyView.setVisibility(GONE);
        // Added after the RecyclerView, so the FrameLayout draws the empty view over the list.
        addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(BaseAppRecyclerViewAdapter adapter) {
        // The old adapter is unregistered first, so this observer never follows two adapters and a
        // swapped-out adapter no longer toggles the empty view.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    public BaseAppRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Listeners are added, not replaced, so repeated calls pile up until release clears them
        // all.
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * @return 列表的行数，没有适配器时为 0
     */
    public int getCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void setEmptyView(View newEmptyView) {
        // A custom view being replaced is hidden so it does not stay on screen. Passing null falls
        // back to the built-in NoMailView.
        if (customEmptyView != null && customEmptyView != newEmptyView) {
            customEmptyView.setVisibility(GONE);
        }
        customEmptyView = newEmptyView;
        updateEmptyView();
    }

    public NoMailView getEmptyView() {
        return emptyView;
    }

    /**
     * @param gone true 时列表为空也不显示空视图
     */
    public void setEmptyViewGone(boolean gone) {
        emptyViewGone = gone;
        updateEmptyView();
    }

    /**
     * 刷新栏的偏移：列表顶部留出 offset 像素，-1 时恢复
     */
    public void setHeaderOffset(int offset) {
        // Example: offset 120 gives top padding 120 with clipping off, so rows scroll up through
        // the padded band. Offset -1 gives padding 0 with clipping back on.
        recyclerView.setClipToPadding(offset <= 0);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), Math.max(offset, 0),
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
    }

    public void onPullToRefresh() {
    }

    public void onReleaseToRefresh() {
    }

    /**
     * While refreshing, the empty view stays hidden, so "no data" does not show before the data
     * arrives.
     */
    public void onRefreshing(boolean doScroll) {
        // stopScroll halts any fling before the refresh shows.
        refreshing = true;
        recyclerView.stopScroll();
        updateEmptyView();
    }

    public void onReset() {
        refreshing = false;
        updateEmptyView();
    }

    /**
     * 加载更多结束
     */
    public void finishLoading() {
        refreshing = false;
        updateEmptyView();
    }

    /**
     * 页面销毁时放开适配器和监听
     */
    public void release() {
        // Going through setAdapter(null) also unregisters the data observer. Afterwards the list
        // counts as empty, so the empty view can reappear unless refreshing or emptyViewGone hides
        // it.
        setAdapter(null);
        recyclerView.clearOnScrollListeners();
    }

    private void updateEmptyView() {
        boolean empty = adapter == null || adapter.isEmpty2();
        // Example: an empty adapter while refreshing gives show == false. Once onReset clears
        // refreshing, the same data gives true.
        boolean show = empty && !refreshing && !emptyViewGone;
        View shown = customEmptyView != null ? customEmptyView : emptyView;
        // Only one empty view shows at a time: a custom view always hides the built-in one.
        if (customEmptyView != null) {
            emptyView.setVisibility(GONE);
        }
        shown.setVisibility(show ? VISIBLE : GONE);
    }
}
