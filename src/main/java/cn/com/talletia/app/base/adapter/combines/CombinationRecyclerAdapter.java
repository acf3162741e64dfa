/*
 * Multi-type RecyclerView adapter that hands type selection, holder creation and binding to
 * registered IItemTypeRecyclerAdapter handlers through an ItemTypeManager. For each position,
 * getItemViewType asks the manager which handler accepts the item. onCreateViewHolder then has the
 * manager inflate that handler's layout and build its holder, and onBindViewHolder passes the item
 * to the holder's bind.
 */
package cn.com.talletia.app.base.adapter.combines;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：组合式recyclerview，适配器
 */
public class CombinationRecyclerAdapter<T> extends RecyclerView.Adapter {
    private ItemTypeManager typeManager = ItemTypeManager.create(this);
    private List<T> items;
    protected LayoutInflater inflater;

    public CombinationRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * The manager keys handlers by getItemType, so registering a handler with a type already in
     * use replaces the earlier one.
     */
    public CombinationRecyclerAdapter addItemType(IItemTypeRecyclerAdapter itemTypeRecyclerAdapter) {
        typeManager.register(itemTypeRecyclerAdapter);
        return this;
    }

    public IItemTypeRecyclerAdapter.AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        //通过ItemTypeManager获取对应的ViewHolder；
        return typeManager.onCreateViewHolder(inflater, parent, viewType);
    }

    @SuppressWarnings("all")
    public void bindAppViewHolder(IItemTypeRecyclerAdapter.AppViewHolder holder, int position) {
        // The item is passed as a raw Object; this relies on getItemViewType having picked the
        // handler whose holder accepts this item.
        holder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        //通过ItemTypeManager获取对应的viewType；
        return typeManager.getItemType(getItem(position));
    }

    private Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder can be cast to AppViewHolder because the manager only creates that type.
        bindAppViewHolder((IItemTypeRecyclerAdapter.AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list itself rather than a copy, so later edits to it show up after
        // the next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemsWithoutNotify(List<T> items) {
        // Same as setItems, but notifying the RecyclerView is left to the caller.
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
