/*
 * Base RecyclerView adapter that keeps its own ArrayList copy of the data plus an optional single
 * footer row after it. getItemCount adds the footer only when data exists, getItemViewType marks
 * that last row with a separate type, and addItems computes insertion positions so the footer
 * stays last. onBindViewHolder wires each row's click and long click to listeners set through
 * chainable setters. clear scrolls the attached RecyclerView back to the top before emptying the
 * data.
 */
package cn.com.talletia.app.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cn.com.talletia.lib.log.Logger2;

/**
 * 通用RecyclerView适配器基类。
 */
public abstract class BaseAppRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter <VH> {
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Filled by copying the constructor's collection, so later changes to the caller's collection
     * do not reach the adapter.
     */
    private ArrayList<T> items = new ArrayList<>();
    /**
     * Stays zero here; it is only used as the lower bound when addItems computes an insertion
     * position.
     */
    private int headerCount = 0;
    /**
     * Either 1 or 0 via setFooterEnabled; by default one footer row is shown.
     */
    private int footerCount = 1;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener <VH> clickListener;
    private OnItemLongClickListener <VH> longClickListener;

    public BaseAppRecyclerViewAdapter(Context context, LayoutInflater inflater, Collection <T> items, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.inflater = inflater;
        // A null collection throws instead of producing an empty adapter.
        if (items == null) {
            throw new IllegalArgumentException("don't pass null in");
        }
        this.items.addAll(items);
    }

    public BaseAppRecyclerViewAdapter(Context context, Collection <T> items, RecyclerView recyclerView) {
        this(context, LayoutInflater.from(context), items, recyclerView);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    /**
     * Returns the live backing list, so edits made through it skip the notify calls the modifying
     * methods below make.
     */
    public synchronized List <T> getItems() {
        return items;
    }

    public boolean isEmpty2() {
        return getItems() == null || getItems().isEmpty();
    }

    public final int getDataCount() {
        return getItems() != null ? getItems().size() : 0;
    }

    @Override
    public final int getItemCount() {
        int count = getDataCount();
        // Example: with 3 items and the footer enabled the count is 4; with 0 items it is 0
        // whatever the footer setting.
        if (count <= 0) {
            return 0;//空的情况下 不显示尾部
        }
        return count + getFooterCount();
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public int getFooterCount() {
        return footerCount;
    }

    public void setFooterEnabled(boolean enabled) {
        this.footerCount = enabled ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the last position. With 3 items and a footer, getItemCount is 4, so
        // position 3 satisfies 3 + 1 == 4 and gets 2456, while positions 0 to 2 get 2455.
        if (getFooterCount() == 1 && (position + getFooterCount()) == getItemCount()) {
            return 2456;
        }
        return 2455;
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions, including the footer row, yield null instead of throwing.
        return position >= 0 && position < getDataCount() ? items.get(position) : null;
    }


    @Override
    public void onBindViewHolder(final VH viewHolder, int i) {
        // Listeners are set again on every bind. The position is read at click time with
        // getLayoutPosition, so it reflects where the row sits now rather than its index at bind
        // time.
        if (viewHolder.itemView != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchItemClick(view, viewHolder, viewHolder.getLayoutPosition());
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    dispatchItemLongClick(view, viewHolder, viewHolder.getLayoutPosition());
                    // Returning false leaves the long click unconsumed, so the view may still
                    // deliver a normal click afterwards.
                    return false;
                }
            });
        }
    }

    protected void dispatchItemClick(View view, VH viewHolder, int position) {
        if (clickListener != null) {
            // The view type is recomputed for the clicked position, which lets listeners tell the
            // footer from data rows.
            clickListener.onItemClick(view, position, getItemViewType(position), viewHolder);
        }
    }

    protected void dispatchItemLongClick(View view, VH viewHolder, int position) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(view, position, getItemViewType(position), viewHolder);
        }
    }

    public void setHasMore(boolean hasMore) {

    }

    /*------------------------修改数据相关 start --------------------------*/

    public synchronized BaseAppRecyclerViewAdapter <T, VH> setItem(int position, @NonNull T data) {
        // List.set throws IndexOutOfBoundsException for positions outside the data, including the
        // footer position.
        items.set(position, data);
        notifyItemChanged(position);//刷新该位置数据
        return this;
    }

    public synchronized BaseAppRecyclerViewAdapter <T, VH> addItems(@NonNull Collection <T> data) {
        if (data != null && !data.isEmpty()) {
            // Insertion starts where the footer sat. Example: 5 items plus a footer give 6, and
            // subtracting the footer gives 5, the index of the first new item. With no data the
            // count is 0, which is not above headerCount, so begin falls back to 0.
            int begin = getItemCount();
            if (begin > getHeaderCount()) {
                begin -= getFooterCount();//减去尾部类型
            } else {
                begin = getHeaderCount();
            }
            int count = data.size();
            items.addAll(data);
            notifyItemRangeInserted(begin, count);
        }
        return this;
    }

    /**
     * 清空所有 数据，自动通知刷新
     *
     * @return
     */
    public synchronized BaseAppRecyclerViewAdapter <T, VH> clear() {
        Logger2.logVerbose("TEST", recyclerView + " clear ");
        if (recyclerView != null) {
            // Scrolls to the top before the data is emptied and the whole list is refreshed.
            recyclerView.scrollToPosition(0);
        }
        clearData();
        notifyDataSetChanged();
        return this;
    }

    /**
     * Overridable step that clear calls to empty the data before notifyDataSetChanged.
     */
    protected void clearData() {
        items.clear();
    }
    /*------------------------修改数据相关 end --------------------------*/


    /*-------------------------点击事件 start -------------------------*/

    /**
     * 列表项点击事件
     */
    public interface OnItemClickListener<VH extends RecyclerView.ViewHolder> {
        void onItemClick(View view, int position, int viewType, VH viewHolder);
    }

    /**
     * Returns this so the setters can be chained.
     */
    public BaseAppRecyclerViewAdapter <T, VH> setOnItemClickListener(OnItemClickListener <VH> onItemClickListener) {
        clickListener = onItemClickListener;
        return this;
    }

    /**
     * 列表项长按事件
     */
    public interface OnItemLongClickListener<VH extends RecyclerView.ViewHolder> {
        void onItemLongClick(View view, int position, int viewType, VH viewHolder);
    }

    public BaseAppRecyclerViewAdapter <T, VH> setOnItemLongClickListener(OnItemLongClickListener <VH> onItemLongClickListener) {
        longClickListener = onItemLongClickListener;
        return this;
    }

    /*-------------------------点击事件 end -------------------------*/

    /*----------------列表滚动相关 start --------------------*/
    public RecyclerView recyclerView;

    /*----------------列表滚动相关 end --------------------*/
}
