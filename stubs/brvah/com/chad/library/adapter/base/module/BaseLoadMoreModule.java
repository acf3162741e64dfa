// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.module.BaseLoadMoreModule: the load-more footer state of an adapter.
package com.chad.library.adapter.base.module;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The footer shows below the data while load more is enabled, a listener is set and there is data.
 * Binding the footer in state Complete asks the listener for the next page (if auto load is on);
 * the caller answers with loadMoreComplete, loadMoreEnd or loadMoreFail.
 */
public class BaseLoadMoreModule {

    private final BaseQuickAdapter<?, ?> adapter;
    private OnLoadMoreListener listener;
    private LoadMoreStatus status = LoadMoreStatus.Complete;
    private BaseLoadMoreView loadMoreView = new SimpleLoadMoreView();
    private boolean enableLoadMore;
    private boolean autoLoadMore = true;
    private boolean enableLoadMoreIfNotFullPage = true;
    private boolean enableLoadMoreEndClick;
    private boolean endGone;
    /** False while a page that does not fill the list must not load the next one by itself. */
    private boolean pageFull = true;

    public BaseLoadMoreModule(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    public LoadMoreStatus getLoadMoreStatus() {
        return status;
    }

    public boolean isLoading() {
        return status == LoadMoreStatus.Loading;
    }

    public BaseLoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public void setLoadMoreView(BaseLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean enable) {
        boolean before = hasLoadMoreView();
        enableLoadMore = enable;
        if (!before && hasLoadMoreView()) {
            status = LoadMoreStatus.Complete;
        }
        notifyFooter(before);
    }

    public boolean isAutoLoadMore() {
        return autoLoadMore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public boolean isEnableLoadMoreIfNotFullPage() {
        return enableLoadMoreIfNotFullPage;
    }

    public void setEnableLoadMoreIfNotFullPage(boolean enable) {
        enableLoadMoreIfNotFullPage = enable;
    }

    public void setEnableLoadMoreEndClick(boolean enable) {
        enableLoadMoreEndClick = enable;
    }

    /** Setting a listener turns load more on. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
        setEnableLoadMore(true);
    }

    public boolean hasLoadMoreView() {
        if (listener == null || !enableLoadMore) {
            return false;
        }
        if (status == LoadMoreStatus.End && endGone) {
            return false;
        }
        return !adapter.getData().isEmpty();
    }

    /** Adapter position of the footer: right after the data. */
    public int getLoadMoreViewPosition() {
        return adapter.getData().size();
    }

    public void loadMoreComplete() {
        if (!hasLoadMoreView()) {
            return;
        }
        setStatus(LoadMoreStatus.Complete, false);
        checkDisableLoadMoreIfNotFullPage();
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the footer says so, or goes away if {@code gone}. */
    public void loadMoreEnd(boolean gone) {
        if (!hasLoadMoreView()) {
            return;
        }
        setStatus(LoadMoreStatus.End, gone);
    }

    public void loadMoreFail() {
        if (!hasLoadMoreView()) {
            return;
        }
        setStatus(LoadMoreStatus.Fail, false);
    }

    /** Shows the footer loading and asks the listener for the next page. */
    public void loadMoreToLoading() {
        if (status == LoadMoreStatus.Loading) {
            return;
        }
        setStatus(LoadMoreStatus.Loading, false);
        invokeLoadMore();
    }

    /**
     * With load more on pages that don't fill the list turned off, the footer of such a page does
     * not load the next one by itself; once a layout shows the list scrolls, it does again.
     */
    public void checkDisableLoadMoreIfNotFullPage() {
        if (enableLoadMoreIfNotFullPage) {
            return;
        }
        pageFull = false;
        final RecyclerView recyclerView = adapter.getRecyclerViewOrNull();
        if (recyclerView == null) {
            return;
        }
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)) {
                    pageFull = true;
                }
            }
        });
    }

    /** Called by the adapter when the footer is bound. */
    public void autoLoadMore() {
        if (!autoLoadMore || !pageFull || status != LoadMoreStatus.Complete || !hasLoadMoreView()) {
            return;
        }
        status = LoadMoreStatus.Loading;
        invokeLoadMore();
    }

    /** Called by the adapter for the footer's holder: a tap retries after a failure. */
    public void setupViewHolder(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            if (status == LoadMoreStatus.Fail
                    || (status == LoadMoreStatus.Complete && !autoLoadMore)
                    || (status == LoadMoreStatus.End && enableLoadMoreEndClick)) {
                loadMoreToLoading();
            }
        });
    }

    /** Called by the adapter when its data is replaced. */
    public void reset() {
        if (listener != null) {
            status = LoadMoreStatus.Complete;
            endGone = false;
        }
    }

    private void setStatus(LoadMoreStatus newStatus, boolean gone) {
        boolean before = hasLoadMoreView();
        status = newStatus;
        endGone = gone;
        notifyFooter(before);
    }

    private void notifyFooter(boolean before) {
        boolean after = hasLoadMoreView();
        int position = getLoadMoreViewPosition();
        if (before && after) {
            adapter.notifyItemChanged(position);
        } else if (before) {
            adapter.notifyItemRemoved(position);
        } else if (after) {
            adapter.notifyItemInserted(position);
        }
    }

    private void invokeLoadMore() {
        final OnLoadMoreListener current = listener;
        if (current == null) {
            return;
        }
        RecyclerView recyclerView = adapter.getRecyclerViewOrNull();
        // Posted, because binding the footer happens inside a layout pass that must not change the data.
        if (recyclerView != null) {
            recyclerView.post(current::onLoadMore);
        } else {
            current.onLoadMore();
        }
    }
}
