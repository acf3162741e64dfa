// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.listener.OnItemChildClickListener.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {

    /** {@code view} is the clicked child (one of addChildClickViewIds), {@code position} the item's index in the data. */
    @SuppressWarnings("rawtypes")
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
