// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.api.RefreshFooter (no registry
// serves it): the view shown below the content while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Shows (or stops showing) that there is nothing more to load; returns whether it did. */
    boolean setNoMoreData(boolean noMoreData);
}
