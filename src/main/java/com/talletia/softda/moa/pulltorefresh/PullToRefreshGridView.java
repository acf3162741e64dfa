/*
 * Puts a GridView, built with this view's layout attributes, inside the pull-to-refresh base as
 * its vertically scrolling content. The adapter, item-click and empty-view setters hand their
 * arguments straight to that grid, and the base asks the two readiness checks whether a pull may
 * begin at the top or bottom edge.
 */
package com.talletia.softda.moa.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A pull-to-refresh grid; the grid takes the layout's GridView attributes (columns, spacing).
 */
public class PullToRefreshGridView extends BasePullToRefresh<GridView>
{
    public PullToRefreshGridView(Context context)
    {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullToRefreshGridView(Context context, Mode mode)
    {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection()
    {
        return Orientation.VERTICAL;
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs)
    {
        GridView gridView = new GridView(context, attrs);
        // The grid is built from the same attrs, so it would take the layout's android:id; this
        // replaces it with the platform list id.
        gridView.setId(android.R.id.list);
        return gridView;
    }

    public void setAdapter(ListAdapter adapter)
    {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView)
    {
        refreshableView.setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        return AdapterViews.isFirstItemVisible(refreshableView);
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        return AdapterViews.isLastItemVisible(refreshableView);
    }
}
