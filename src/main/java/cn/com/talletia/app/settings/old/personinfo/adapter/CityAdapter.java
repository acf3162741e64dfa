/*
 * Shows a list of location entries as rows of text, optionally highlighting a search keyword in
 * each name, and reports row taps to a listener. Callers hand in the list through setCities or
 * setCitiesWithKeyword. RecyclerView then calls onCreateViewHolder and onBindViewHolder, which
 * forward to the public create and bind methods. setCities leaves the last keyword in place, so a
 * keyword set earlier still applies to every row bound afterwards.
 */
package cn.com.talletia.app.settings.old.personinfo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.settings.R;
import cn.com.talletia.app.settings.adapter.OnItemActionListener;
import cn.com.talletia.app.settings.old.personinfo.bean.CityBean;
import cn.com.talletia.app.settings.old.personinfo.keyboard.KeywordHighlighter;
import cn.com.talletia.app.settings.old.personinfo.widget.ILocation;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter<T extends ILocation> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> cities;
    protected LayoutInflater inflater;
    /**
     * Empty by default, so rows show plain names until setCitiesWithKeyword supplies a non-empty
     * keyword. A null keyword is treated the same as an empty one.
     */
    private String keyword = "";
    private OnItemActionListener clickListener;

    public CityAdapter(Context context) {
        this.context = context;
        this.cities = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    public CityAdapter setCities(List<T> items) {
        // Keeps the caller's list itself, so later changes to that list show up on the next
        // refresh. A null list makes getItemCount report zero.
        cities = items;
        if (cities != null) {
            notifyDataSetChanged();
        }
        return this;
    }

    public CityAdapter setCitiesWithKeyword(List<T> items, String keyword) {
        this.keyword = keyword;
        cities = items;
        if (cities != null) {
            notifyDataSetChanged();
        }
        return this;
    }

    public void setOnCityClickListener(OnItemActionListener<CityBean> callback) {
        this.clickListener = callback;
    }


    public CityViewHolder createCityViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.setting_item_city, parent, false);
        return new CityViewHolder(view);
    }


    static class CityViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView cityView;

        CityViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
            cityView = itemView.findViewById(R.id.tvCity);
        }

    }

    public void bindCityViewHolder(@NonNull CityViewHolder holder, int position) {
        // The position is captured when the row is bound, so a tap reports the position the row
        // had at bind time.
        final int currentPosition = position;

        final ILocation currentItem = cities.get(position);
        if (currentItem != null) {
            String nameCity = currentItem.getDisplayName();
            if (TextUtils.isEmpty(keyword)) {
                holder.cityView.setText(nameCity);
            } else {
                SpannableString ss = new SpannableString(nameCity);
                int color = ContextCompat.getColor(context, R.color.search_text_hight_light);
                SpannableString ssNew = KeywordHighlighter.highlight(ss, keyword, color);
                holder.cityView.setText(ssNew);
            }
            // The click handler is attached only if a listener was set before binding. A listener
            // set later reaches a row only once that row is bound again.
            if (clickListener != null) {
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemAction(currentPosition, currentItem);
                    }
                });
            }

        }

    }

    @Override
    public int getItemCount() {
        return cities != null ? cities.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CityViewHolder.
        bindCityViewHolder((CityViewHolder) holder, position);
    }
}
