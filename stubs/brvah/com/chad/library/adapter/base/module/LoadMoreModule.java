// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.module.LoadMoreModule: an adapter implementing it gets a load-more footer.
package com.chad.library.adapter.base.module;

public interface LoadMoreModule {
}
