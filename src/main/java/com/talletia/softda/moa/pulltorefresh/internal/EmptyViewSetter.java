package com.talletia.softda.moa.pulltorefresh.internal;

import android.view.View;

/**
 * Sets the empty view of a pull-to-refresh view.
 */
public interface EmptyViewSetter {
    /**
     * @param newEmptyView new empty view to set
     */
    void setEmptyViewInternal(View newEmptyView);
}
