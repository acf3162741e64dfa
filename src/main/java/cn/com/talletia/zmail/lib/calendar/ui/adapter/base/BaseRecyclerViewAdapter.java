/*
 * Base adapter that places optional header and footer views around a list of items. It uses view
 * type 0 for the header, 2 for the footer and 1 for item rows. Positions are shifted by one when a
 * header is present, and getItemCount adds one row each for the header and the footer. Binding is
 * left to subclasses.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    protected View headerView;
    protected View footerView;
    protected ArrayList<T> items;
    protected Context context;

    public synchronized T getItem(int position) {
        // With a header, position 3 maps to index 2; the header itself maps to index -1 and so
        // returns null.
        int index = headerView != null ? position - 1 : position;
        // Out-of-range positions, including the footer row, return null rather than throwing.
        if (items!=null&&!items.isEmpty() && index >= 0 && index < items.size())
            return items.get(index);
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null && footerView == null)
            return 1;
        if (headerView != null && footerView != null) {
            // With both views set, the first position is the header and the last is the footer;
            // everything between falls through to type 1.
            if (position == 0)
                return 0;
            if (position == getItemCount() - 1)
                return 2;
        }
        if (headerView != null && footerView == null && position == 0)
            return 0;
        if (headerView == null && footerView != null && position == getItemCount() - 1)
            return 2;
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null item list gives zero rows, so the header and footer are not shown either.
        if (items == null)
            return 0;
        if (headerView == null && footerView == null)
            return items.size();
        if (headerView != null && footerView != null)
            return items.size() + 2;
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }
}
