/*
 * Adapter that lists SuspensionItem cities in a RecyclerView, showing each name and marking items
 * flagged by isTop with a visible icon and the location_save text colour. Taps are passed to an
 * optional listener with the bound position and item. setItems swaps the whole list and redraws
 * every row.
 */
package com.talletia.officelocation.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.framework.base.AppContext;

import com.talletia.officelocation.R;
import com.talletia.officelocation.model.Division;
import cn.com.talletia.app.base.data.api.model.KeywordHighlighter;
import com.talletia.officelocation.widget.SuspensionItem;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter<T extends SuspensionItem> extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> items;
    private String searchText = "";

    private OnItemUpdatedListener listener;

    /**
     * Starts with an empty list, so the view shows no rows before setItems.
     */
    public CityAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the given list itself. A null list is allowed and gives zero rows through
     * getItemCount.
     */
    public CityAdapter setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
        return this;
    }

    public void setOnItemSelectListener(OnItemUpdatedListener<Division> listener) {
        this.listener = listener;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(layoutInflater.inflate(R.layout.layout_location_city_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, final int position) {
        // Null entries leave the recycled holder's previous text, icon and colours untouched.
        final T item = items.get(position);
        if ( null != item) {
            String tvCity = item.getName();
            if (TextUtils.isEmpty(searchText)) {
                holder.nameView.setText(tvCity);
            } else {
                SpannableString stringBuilder = new SpannableString(tvCity);
                stringBuilder = KeywordHighlighter.INSTANCE.highlightMatches(stringBuilder, searchText, ContextCompat.getColor(context, R.color.search_text_hight_light));
                holder.nameView.setText(stringBuilder);
            }
            // Position and item are captured at bind time and passed unchanged to the listener on
            // click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( null != listener) {
                        listener.onItemUpdated(position, item);
                    }
                }
            });
            // isTop returns a Boolean that may be null, and null or false both take the else
            // branch. Both branches set visibility and colour, because a recycled holder would
            // otherwise keep the marked look of an earlier row.
            if((null !=item.isTop()) && (item.isTop())) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(AppContext.getColor(R.color.location_save));
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.nameView.setTextColor(AppContext.getColor(R.color.location_size));
            }
        }
    }

    @Override public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    /**
     * Looks up the name view and select icon once per created view.
     */
    static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView selectIcon;

        CityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvCity);
            selectIcon = itemView.findViewById(R.id.select_city);
        }
    }

}
