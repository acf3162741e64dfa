// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.listener.OnRefreshListener (no
// registry serves it): called when a refresh starts.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
