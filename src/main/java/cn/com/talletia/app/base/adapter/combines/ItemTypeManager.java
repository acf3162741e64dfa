/*
 * Registry of item-type handlers keyed by their type value in a SparseArray. getItemType picks the
 * first handler, in ascending key order, whose isForItem accepts the item, and returns 0 when none
 * does. createViewHolder then looks the handler up by that value and inflates its layout.
 */
package cn.com.talletia.app.base.adapter.combines;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ItemTypeManager {
    SparseArray<IItemTypeRecyclerAdapter> adapters = new SparseArray<>();

    public static ItemTypeManager create(Object adapter) {
        return new ItemTypeManager();
    }

    public ItemTypeManager register(IItemTypeRecyclerAdapter itemTypeRecyclerAdapter) {
        adapters.put(itemTypeRecyclerAdapter.getItemType(), itemTypeRecyclerAdapter);
        return this;
    }

    public int getItemType(Object item) {
        for (int i = 0; i < adapters.size(); i++) {
            IItemTypeRecyclerAdapter itemTypeRecyclerAdapter = adapters.valueAt(i);
            // Null entries are skipped.
            if (itemTypeRecyclerAdapter != null && itemTypeRecyclerAdapter.isForItem(item)) {
                return adapters.keyAt(i);
            }
        }
        // If no handler is registered under 0, createViewHolder turns this result into a holder
        // around an empty LinearLayout.
        return 0;//没找到，返回0，这时会使用默认的。

    }

    @SuppressWarnings("all")
    public IItemTypeRecyclerAdapter.AppViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        IItemTypeRecyclerAdapter itemTypeRecyclerAdapter = adapters.get(viewType);
        if (itemTypeRecyclerAdapter == null) {
            return new IItemTypeRecyclerAdapter.AppViewHolder(new LinearLayout(inflater.getContext()));
        }
        // With attachToRoot false, the RecyclerView adds the view itself while parent still
        // supplies the layout params.
        View view = inflater.inflate(itemTypeRecyclerAdapter.getLayoutId(), parent, false);
        return itemTypeRecyclerAdapter.createViewHolder(view);
    }

    public IItemTypeRecyclerAdapter.AppViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }
}
