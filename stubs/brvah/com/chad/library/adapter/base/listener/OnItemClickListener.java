// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.listener.OnItemClickListener.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {

    /** {@code position} is the item's index in the adapter's data. */
    @SuppressWarnings("rawtypes")
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
