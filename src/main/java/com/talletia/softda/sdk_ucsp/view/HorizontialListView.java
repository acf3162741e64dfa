/*
 * Lays an adapter's items side by side inside one horizontal LinearLayout, which is the scroll
 * view's only child. setAdapter moves the DataSetObserver from the old adapter to the new one.
 * Every change or invalidation notice then rebuilds the whole row through fillItems, and no item
 * views are reused between rebuilds.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out in one row that scrolls sideways, e.g. the members of a meeting being booked.
 * Its items come from a ListAdapter and are made again whenever the adapter's data changes.
 */
public class HorizontialListView extends HorizontalScrollView
{
    private final LinearLayout itemContainer;

    private ListAdapter adapter;

    /**
     * One observer object is kept so that it can be unregistered from exactly the adapter it was
     * registered on.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            fillItems();
        }

        @Override
        public void onInvalidated()
        {
            fillItems();
        }
    };

    public HorizontialListView(Context context)
    {
        this(context, null);
    }

    public HorizontialListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView holds a single direct child; its width wraps the items, so the
        // row can grow wider than the view and be scrolled.
        addView(itemContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter)
    {
        if (this.adapter != null)
        {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null)
        {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // This also runs when the new adapter is null, which empties the row.
        fillItems();
    }

    public ListAdapter getAdapter()
    {
        return adapter;
    }

    private void fillItems()
    {
        itemContainer.removeAllViews();
        if (adapter == null)
        {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // convertView is always null, so each call must build a fresh view; with N items,
            // every data change creates N new views.
            View item = adapter.getView(i, null, itemContainer);
            itemContainer.addView(item);
        }
    }
}
