/*
 * Static checks on an AbsListView that say whether it is scrolled fully to its first or last row,
 * so that a pull at that end may begin.
 */
package com.talletia.softda.moa.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * Whether a list or grid is scrolled to its first or last row, for the pull at either end.
 */
final class AdapterViews
{
    private AdapterViews()
    {
    }

    static boolean isFirstItemVisible(AbsListView view)
    {
        Adapter adapter = view.getAdapter();
        // A list with no adapter, no rows or no laid-out children counts as being at both ends.
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0)
        {
            return true;
        }
        // Position 0 or 1 qualifies, but the first child's top must also sit at or below the top
        // padding, meaning it is not partly scrolled off.
        if (view.getFirstVisiblePosition() <= 1)
        {
            View first = view.getChildAt(0);
            return first != null && first.getTop() >= view.getListPaddingTop();
        }
        return false;
    }

    static boolean isLastItemVisible(AbsListView view)
    {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0)
        {
            return true;
        }
        // For example, with a count of 50 the last visible position must be 48 or 49.
        int lastIndex = view.getCount() - 1;
        int lastVisible = view.getLastVisiblePosition();
        if (lastVisible >= lastIndex - 1)
        {
            // Child views are indexed from the first visible position, so with positions 40 to 49
            // shown, position 49 is child 9.
            View last = view.getChildAt(lastVisible - view.getFirstVisiblePosition());
            return last != null && last.getBottom() <= view.getHeight() - view.getListPaddingBottom();
        }
        return false;
    }
}
