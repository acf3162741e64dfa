/*
 * Generic RecyclerView adapter that binds typed list entities through
 * BaseAppRecyclerListViewHolder subclasses and can end the list with a paging footer.
 * getItemViewType marks the last position as the footer type when the base adapter reports one
 * footer. createTypedHolder turns that type into the footer holder and every other type into a
 * subclass holder from newItemHolder, and createHolder then builds the view and wires clicks.
 * Footer state lives in the adapter, so it outlasts a collected footer holder and is pushed onto
 * any holder created later.
 */
package cn.com.talletia.lib.zm.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.base.adapter.BaseAppRecyclerViewAdapter;
import cn.com.talletia.lib.zm.view.adapter.domain.BaseListDataOrderEntity;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerListViewHolder;
import cn.com.talletia.lib.zm.view.adapter.viewholder.RecyclerFooterViewHolder;
import cn.com.talletia.lib.zm.view.adapter.viewholder.RecyclerListTitleViewHolder;
import cn.com.talletia.lib.zm.view.widget.recyclerview.stickyrecyclerheader.lib.StickyHeaderAdapter;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerListAdapter<VH extends BaseAppRecyclerListViewHolder<T>, T extends BaseListDataOrderEntity<T>>
        extends BaseAppRecyclerViewAdapter implements StickyHeaderAdapter<RecyclerListTitleViewHolder> {

    private Handler handler;

    protected WeakReference<RecyclerFooterViewHolder> footerHolder;
    protected RecyclerFooterViewHolder.State footerState;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseAppRecyclerListViewHolder<T>) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRecyclerListAdapter(Context context, List<T> items, RecyclerView recyclerView) {
        this(context, items, recyclerView, false);
    }

    public BaseRecyclerListAdapter(Context context, List<T> items,
                                   RecyclerView recyclerView, boolean addFooter) {
        super(context, items, recyclerView);
        handler = new Handler(context.getMainLooper());
    }

    public T getLastItem() {
        int count = getItems() != null ? getItems().size() : 0;
        // Returns null when the list is null or empty; otherwise the item at size - 1.
        return count > 0 ? (T) getItem(count - 1) : null;
    }

    public void addItems(List<T> items) {
        this.addItems((Collection) items);
    }

    public void reload() {
        // Only empties the list through the base adapter; nothing here fetches data.
        clear();
    }

    public final void loadMore() {
        // Resets the footer to its tap-to-load state rather than starting a load.
        setFooterState(RecyclerFooterViewHolder.State.CLICK_LOAD_MORE);
    }

    public void bindItem(BaseAppRecyclerListViewHolder<T> holder, int position) {
        // Holder hooks run in the order onPreBind, onPostBind, then the base adapter's bind, so
        // base binding sees the holder after both hooks.
        T albumModel = (T) getItem(position);
        holder.onPreBind(albumModel);
        holder.onPostBind(albumModel);
        super.onBindViewHolder(holder, position);
    }

    // 2456: footer view type, 2455: item view type
    @Override
    public int getItemViewType(int position) {
        // Example: with one footer and getItemCount() of 11, position 10 gives 10 + 1 == 11 and is
        // the footer, while positions 0 to 9 are items. With no footer, every position is an item.
        if (getFooterCount() == 1 && position + getFooterCount() == getItemCount()) {
            return 2456;
        }
        return 2455;
    }

    public abstract VH newItemHolder(Context context, int viewType);

    public final BaseAppRecyclerListViewHolder<T> createHolder(ViewGroup parent, int layoutId) {
        // The view type arrives as layoutId and is also handed to createView; the parent is not
        // passed on, so createView receives null.
        BaseAppRecyclerListViewHolder<T> holder = createTypedHolder(layoutId);
        holder.createView(layoutId, null, getLayoutInflater());
        holder.bindClickListeners();
        return holder;
    }

    protected BaseAppRecyclerListViewHolder<T> createTypedHolder(int viewType) {
        switch (viewType) {
            case 2456:
                return getFooterHolder(getContext(), viewType);

            default:
                return newItemHolder(getContext(), viewType);
        }
    }

    /**
     * The footer holder is held weakly. A state set before it existed is replayed onto it. Later
     * calls reuse it while the weak reference still holds it, else a new one is created.
     */
    public RecyclerFooterViewHolder getFooterHolder(Context context, int layoutResId) {
        RecyclerFooterViewHolder holder = this.footerHolder != null ? this.footerHolder.get() : null;
        if (holder == null) {
            holder = new RecyclerFooterViewHolder<>(getContext());
            // Stored before the replay below, because setFooterState reaches holders only through
            // this reference.
            footerHolder = new WeakReference<>(holder);
            if (footerState != null) {
                setFooterState(footerState);
            }
        }
        return holder;
    }

    /**
     * Records the state even when no footer holder is alive, so getFooterHolder can replay it onto
     * the next one.
     */
    public synchronized void setFooterState(RecyclerFooterViewHolder.State hasMore) {
        this.footerState = hasMore;
        if (footerHolder != null) {
            RecyclerFooterViewHolder footer = footerHolder.get();
            if (footer != null) {
                footer.setState(hasMore);
            }
        }
    }
}
