/*
 * Subclasses supply only bindView. getView gets a new or recycled holder through
 * AdapterViewHolder.get, using the layout id fixed at construction, then binds the item at that
 * position and returns the holder's row. The list is stored as given, not copied, so changes to it
 * show after the adapter is told its data changed.
 */
package com.talletia.softda.moa.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/*
 * 基于AdapterViewHolder的通用列表适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    /**
     * One layout serves every row, because a recycled row is reused for any position.
     */
    protected final int layoutId;

    public BaseListAdapter(Context mContext, List<T> lists, int layoutId) {
        this.context = mContext;
        this.inflater = LayoutInflater.from(context);
        this.items = lists;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterViewHolder holder = obtainViewHolder(position, convertView, parent);
        // The item comes from getItem, so subclasses get it already typed as T.
        bindView(position, holder, getItem(position));
        return holder.getItemView();
    }

    private AdapterViewHolder obtainViewHolder(int position, View convertView, ViewGroup parent) {
        return AdapterViewHolder.get(context, convertView, parent, layoutId, position);
    }

    public abstract void bindView(int position, AdapterViewHolder holder, T item);
}
