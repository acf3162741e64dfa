/*
 * Adapter that lists Division countries with single selection. The chosen row gets an icon, the
 * location_save colour and a 10 dp name margin, while other rows get a hidden icon and 25 dp.
 * selectedDivision and each Division's selected flag together hold the choice: bind reconciles
 * them, and selectItem moves the choice, refreshes the old and new rows and notifies the listener.
 * setItemsAndSearch replaces the list and query together so names are highlighted against the
 * current search.
 */
package com.talletia.officelocation.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.util.DisplayUtil;
import cn.com.talletia.framework.base.AppContext;

import com.talletia.officelocation.R;
import com.talletia.officelocation.model.Division;
import cn.com.talletia.app.base.data.api.model.KeywordHighlighter;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家选择适配器
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<Division> items;
    /**
     * Survives list replacement, so a choice made in one search result still governs the flags in
     * the next list.
     */
    private Division selectedDivision = null;
    private String searchText = "";

    private OnItemUpdatedListener<Division> listener;

    public CountryAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * The search text is stored before the refresh so every rebound row uses the new query.
     */
    public CountryAdapter setItemsAndSearch(List<Division> items,String search) {
        this.searchText = search;
        this.items = items;
        if( null != this.items) {
            notifyDataSetChanged();
        }
        return this;
    }

    public void setOnItemSelectListener(OnItemUpdatedListener<Division> listener) {
        this.listener = listener;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryViewHolder(layoutInflater.inflate(R.layout.layout_location_country_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder holder, final int position) {
        final Division item = items.get(position);
        if ( null != item) {
            String tvCountry = item.getName();
            if (TextUtils.isEmpty(searchText)) {
                holder.nameView.setText(tvCountry);
            } else {
                SpannableString stringBuilder = new SpannableString(tvCountry);
                stringBuilder = KeywordHighlighter.INSTANCE.highlightMatches(stringBuilder, searchText, ContextCompat.getColor(context, R.color.search_text_hight_light));
                holder.nameView.setText(stringBuilder);
            }
            holder.itemView.setOnClickListener(view -> selectItem(item, position, view));
            // Keeps at most one flag set across bound rows. Example: with no selection and rows X
            // and Y both flagged, binding X makes X selected, and binding Y then clears Y's flag.
            if ((null != selectedDivision) && (selectedDivision != item)) {
                item.setMSelected(false);
            }
            if(item.getMSelected()) {
                selectedDivision = item;
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(AppContext.getColor(R.color.location_save));
                // The cast requires nameView to sit in a LinearLayout. dp2px turns 10 dp into
                // pixels for the current display.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
                layoutParams.leftMargin = DisplayUtil.INSTANCE.dp2px(context,10.f);
                holder.nameView.setLayoutParams(layoutParams);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.nameView.setTextColor(AppContext.getColor(R.color.location_size));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
                layoutParams.leftMargin = DisplayUtil.INSTANCE.dp2px(context,25.f);
                holder.nameView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Clears the previous choice first and redraws its row, found by indexOf. A result of -1 means
     * it is no longer in the current list, so no row is refreshed. The new item is then flagged,
     * its row redrawn and the listener called with position and item.
     */
    private void selectItem(Division item, int position, View view) {
        if(null != selectedDivision) {
            selectedDivision.setMSelected(false);
            int index = items.indexOf(selectedDivision);
            if( index != -1 ) {
                notifyItemChanged(index);
            }
        }
        selectedDivision = item;
        item.setMSelected(true);
        notifyItemChanged(position);
        if (null != listener) {
            listener.onItemUpdated(position, item);
        }
    }

    /**
     * A null list counts as zero rows.
     */
    @Override public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView selectIcon;

        CountryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvCountry);
            selectIcon = itemView.findViewById(R.id.select_city);
        }
    }

}
