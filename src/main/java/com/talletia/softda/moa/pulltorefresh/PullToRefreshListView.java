package com.talletia.softda.moa.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh list. The list holds one empty header row, as the loading header's place at
 * its top, so the rows of the adapter start at position 1.
 */
public class PullToRefreshListView extends BasePullToRefresh<ListView>
{
    public PullToRefreshListView(Context context)
    {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode)
    {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection()
    {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        ListView listView = new ListView(context, attrs);
        // The view of the layout keeps its id; the list inside gets the system list id.
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter)
    {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
    {
        refreshableView.setOnItemLongClickListener(listener);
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
