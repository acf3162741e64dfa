/*
 * Lists network configuration entries in single-layout rows and puts a check icon at the end of
 * the row whose address equals the selected address. Each row container carries its ConfConfig
 * under the key R.id.rl_net, so the shared click listener can read which entry was tapped.
 * setSelectedAddress only stores the address, and rows pick it up the next time they are bound.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;
import com.talletia.softda.sdk_ucsp.bean.ConfConfig;
import com.talletia.softda.util.PreferenceUtil;

public class ConfNetSettingAdapter extends BaseRecyclerViewAdapter
{
    private String selectedAddress;
    private Drawable selectedIcon;

    public ConfNetSettingAdapter(Context context, RecyclerView recyclerView, View.OnClickListener clickListener)
    {
        super(context, recyclerView, clickListener);
        selectedIcon = ContextCompat.getDrawable(context, R.drawable.icon_single_selected);
        if (selectedIcon != null)
        {
            // setCompoundDrawables draws with the drawable's existing bounds, so without these
            // explicit bounds the icon would be drawn with empty bounds.
            selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindViewHolder((ConfNetSettingViewHolder)viewHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return createNetSettingViewHolder(parent, viewType);
    }

    @NonNull
    public ConfNetSettingViewHolder createNetSettingViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ConfNetSettingViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_conf_net_setting, null));
    }

    public void bindViewHolder(ConfNetSettingViewHolder viewHolder, int position)
    {
        // A position with no entry leaves the row as it was.
        ConfConfig config = (ConfConfig)getItem(position);
        if (config == null)
        {
            return;
        }
        viewHolder.tvNetName.setText(PreferenceUtil.isChinese() ? config.getName() : config.getNameEn());
        // An empty or null selected address marks no row. Both branches set the drawables because
        // a recycled row may still show the icon.
        if (!TextUtils.isEmpty(selectedAddress) && selectedAddress.equals(config.getAddress()))
        {
            viewHolder.tvNetName.setCompoundDrawables(null, null, selectedIcon, null);
        }
        else
        {
            viewHolder.tvNetName.setCompoundDrawables(null, null, null, null);
        }
        viewHolder.rlNet.setTag(R.id.rl_net, config);
    }

    public class ConfNetSettingViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout rlNet;
        public TextView tvNetName;

        public ConfNetSettingViewHolder(View v)
        {
            super(v);
            rlNet = v.findViewById(R.id.rl_net);
            tvNetName = v.findViewById(R.id.tv_net_name);

            bindClickListener(rlNet);
        }
    }

    /**
     * Does not notify the adapter, so the caller must refresh the list for the mark to move.
     */
    public void setSelectedAddress(String netAddress)
    {
        selectedAddress = netAddress;
    }
}
