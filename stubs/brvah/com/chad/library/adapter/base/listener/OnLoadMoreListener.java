// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.listener.OnLoadMoreListener.
package com.chad.library.adapter.base.listener;

public interface OnLoadMoreListener {

    /** Asks for the next page; answer with loadMoreComplete, loadMoreEnd or loadMoreFail. */
    void onLoadMore();
}
