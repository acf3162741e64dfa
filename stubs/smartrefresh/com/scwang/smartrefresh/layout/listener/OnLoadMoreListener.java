// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.listener.OnLoadMoreListener (no
// registry serves it): called when loading more starts.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
