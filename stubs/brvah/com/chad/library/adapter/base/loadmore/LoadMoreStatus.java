// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.loadmore.LoadMoreStatus.
package com.chad.library.adapter.base.loadmore;

/** State of the load-more footer. */
public enum LoadMoreStatus {
    /** The last page arrived; more can be loaded. */
    Complete,
    /** A page is being loaded. */
    Loading,
    /** Loading the last page failed; a tap on the footer retries. */
    Fail,
    /** There is nothing more to load. */
    End
}
