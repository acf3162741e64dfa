/*
 * Adapter that lists provinces with single selection, marking the chosen row with an icon and the
 * location_save colour. Although typed on SuspensionItem, it casts every item to Division, so the
 * list must hold Division objects. selectItem clears the previous choice, flags the tapped one,
 * redraws both rows and notifies the listener. Bind records the last flagged row it draws as the
 * current choice.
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

public class ProvinceAdapter<T extends SuspensionItem> extends RecyclerView.Adapter<ProvinceAdapter.ProvinceViewHolder> {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> items;
    private String searchText = "";
    /**
     * Set both by taps and by binding a flagged row, so it tracks the last selected Division that
     * was drawn or tapped.
     */
    private Division selectedDivision = null;

    private OnItemUpdatedListener<Division> listener;

    public ProvinceAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * Swaps in the caller's list and redraws all rows. selectedDivision is kept, so an old choice
     * may still be cleared on the next tap.
     */
    public ProvinceAdapter setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
        return this;
    }

    public void setOnItemSelectListener(OnItemUpdatedListener<Division> listener) {
        this.listener = listener;
    }

    @Override
    public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProvinceViewHolder(layoutInflater.inflate(R.layout.layout_location_province_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ProvinceViewHolder holder, final int position) {
        // Items that are not Division instances throw ClassCastException on the casts below.
        final T item = items.get(position);
        if ( null != item) {
            String tvProvince = ((Division) item).getName();
            if (TextUtils.isEmpty(searchText)) {
                holder.nameView.setText(tvProvince);
            } else {
                SpannableString stringBuilder = new SpannableString(tvProvince);
                stringBuilder = KeywordHighlighter.INSTANCE.highlightMatches(stringBuilder, searchText, ContextCompat.getColor(context, R.color.search_text_hight_light));
                holder.nameView.setText(stringBuilder);
            }
            holder.itemView.setOnClickListener(view -> selectItem((Division) item, position, view));
            // Binding does not clear other flags here, so two flagged rows both show the icon, and
            // the later one bound becomes selectedDivision.
            if(((Division) item).getMSelected()) {
                selectedDivision = (Division) item;
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(AppContext.getColor(R.color.location_save));
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.nameView.setTextColor(AppContext.getColor(R.color.location_size));
            }
        }
    }

    /**
     * indexOf finds the old choice's row, and -1 means it is not in the current list, so no redraw
     * is requested for it. The listener gets the position captured at bind time.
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

    @Override public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    static class ProvinceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView selectIcon;

        ProvinceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvProvince);
            selectIcon = itemView.findViewById(R.id.select_province);
        }
    }

}
