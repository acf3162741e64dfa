/*
 * Adapts a list of items to an AbsListView and hands view creation and binding to ItemViewHolder
 * objects that subclasses supply. When there is no recycled row, getView asks createViewHolder for
 * a holder and stores that holder in the new view's tag. Recycled rows reuse the stored holder,
 * and bindView refreshes the row for its current position.
 */
package cn.com.talletia.app.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AppListAdapter<Item> extends BaseAdapter {
    final String TAG = this.getClass().getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports zero, so the list asks for no positions.
     */
    private List<Item> items;
    public AbsListView listView;

    public AppListAdapter(Context context, List<Item> items,AbsListView listView) {
        this.context = context;
        this.items = items;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        View rootView;
        ItemViewHolder<Item> viewHolder;
        // A null convertView means there is nothing to recycle. A new holder and view are built,
        // bindData runs once for that first item, and the holder goes into the view's tag for
        // later calls.
        if (convertView == null) {
            viewHolder = createViewHolder();
            rootView = viewHolder.createView();
            viewHolder.bindData(position, item);
            rootView.setTag(viewHolder);
        } else {
            rootView = convertView;
            // The unchecked cast relies on every view this adapter returns having been tagged with
            // its holder in the branch above.
            viewHolder = (ItemViewHolder<Item>) rootView.getTag();
        }
        // bindView runs on every call, fresh or recycled, so per-position content belongs there;
        // bindData runs only when a view is first created.
        viewHolder.bindView(rootView, position, item);

        return rootView;
    }

    /**
     * Called once per newly built row and never for a recycled one.
     */
    protected abstract ItemViewHolder<Item> createViewHolder();

    /**
     * This is an inner, non-static class, so holders are created from an adapter instance and can
     * reach its context and inflater.
     */
    public abstract class ItemViewHolder<Data extends Item> {
        public View rootView;

        public ItemViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public abstract View createView();

        public abstract void bindData(int position, Data item);

        public abstract void bindView(View view, int position, Data item);
    }
}
