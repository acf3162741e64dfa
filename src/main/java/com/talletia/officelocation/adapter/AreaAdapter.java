/*
 * Adapter that shows a list of SuspensionItem rows in a RecyclerView, one name per row, and
 * reports taps to an optional listener with the row's position and item. Items enter only through
 * setItems, which swaps the whole list and redraws every row. onCreateViewHolder inflates the area
 * row layout and onBindViewHolder fills it.
 */
package com.talletia.officelocation.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.officelocation.R;
import com.talletia.officelocation.model.Division;
import cn.com.talletia.app.base.data.api.model.KeywordHighlighter;
import com.talletia.officelocation.widget.SuspensionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域选择适配器
 */
public class AreaAdapter<T extends SuspensionItem> extends RecyclerView.Adapter<AreaAdapter.AreaViewHolder> {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> items;
    private String searchText = "";

    private OnItemUpdatedListener listener;

    /**
     * Starts with an empty list so getItemCount is 0 until setItems is called.
     */
    public AreaAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * show only after another notify call. Returns this for chaining.
     */
    public AreaAdapter setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
        return this;
    }

    public void setOnItemSelectListener(OnItemUpdatedListener<Division> listener) {
        this.listener = listener;
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(layoutInflater.inflate(R.layout.layout_location_area_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AreaViewHolder holder, final int position) {
        // A null entry is skipped, so a recycled holder keeps the text and click handler of
        // whatever row it showed before.
        final T item = items.get(position);
        if ( null != item) {
            String tvArea = item.getName();
            if (TextUtils.isEmpty(searchText)) {
                holder.nameView.setText(tvArea);
            } else {
                // When search text is present, the name is wrapped in a span and its matches are
                // coloured with the highlight colour.
                SpannableString stringBuilder = new SpannableString(tvArea);
                stringBuilder = KeywordHighlighter.INSTANCE.highlightMatches(stringBuilder, searchText, ContextCompat.getColor(context, R.color.search_text_hight_light));
                holder.nameView.setText(stringBuilder);
            }
            // The click handler captures position and item at bind time and reports them as they
            // were when the row was last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( null != listener) {
                        listener.onItemUpdated(position, item);
                    }
                }
            });
        }
    }

    @Override public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    static class AreaViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        AreaViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvArea);
        }
    }

}
