/*
 * Base RecyclerView adapter that holds a list of rows, optional header and footer views, and one
 * click listener that is shared by every view passed to bindClickListener. setItems replaces the
 * list contents in place and refreshes the whole adapter. getItem reads the list by raw position.
 * getItemCount and getItemViewType reserve slot 0 for a header and the last slot for a footer when
 * those views are set.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, T>
        extends RecyclerView.Adapter<VH>
{
    protected RecyclerView recyclerView;
    protected Context context;
    protected View headerView;
    protected View footerView;
    protected ArrayList<T> items;
    private View.OnClickListener clickListener;

    public BaseRecyclerViewAdapter(final Context context, RecyclerView recyclerView,
                                   View.OnClickListener clickListener)
    {
        // Starts empty, and setItems refills this same list rather than replacing it.
        items = new ArrayList<>(0);
        this.context = context;
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
    }

    protected void bindClickListener(View view)
    {
        view.setOnClickListener(clickListener);
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {}

    /**
     * A null or empty list takes the first branch and clears the rows. A non-empty list takes the
     * second branch and copies its elements. The branches exclude each other, so exactly one
     * notifyDataSetChanged runs per call.
     */
    public synchronized void setItems(List<T> newItems)
    {
        if (newItems == null || newItems.isEmpty())
        {
            items.clear();
            notifyDataSetChanged();
        }
        if (items != null && newItems != null && !newItems.isEmpty())
        {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the list is empty or the position is not below getDataSize().
     */
    public synchronized T getItem(int position)
    {
        if (items != null && !items.isEmpty() && position < items.size())
        {
            return items.get(position);
        } else
        {
            return null;
        }
    }

    /**
     * Type 0 marks the header slot, 2 the footer slot and 1 a data row. For example, with both
     * views set and three items, getItemCount is 5, so position 0 gives 0, position 4 gives 2, and
     * positions 1 to 3 give 1.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (headerView == null && footerView == null)
        {
            return 1;
        } else if (headerView != null && footerView != null)
        {
            if (position == 0)
            {
                return 0;
            } else if (position == getItemCount() - 1)
            {
                return 2;
            }
        }
        if (headerView != null && footerView == null)
        {
            if (position == 0)
            {
                return 0;
            }
        } else if (headerView == null && footerView != null)
        {
            if (position == getItemCount() - 1)
            {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public int getItemCount()
    {
        if (items == null)
        {
            return 0;
        }
        if (headerView == null && footerView == null)
        {
            return items.size();
        }
        if (headerView != null && footerView != null)
        {
            return items.size() + 2;
        }
        // Reached only with exactly one of header or footer set, which takes one extra slot.
        return items.size() + 1;
    }

    public int getDataSize()
    {
        if (items == null)
        {
            return 0;
        }
        return items.size();
    }
}
