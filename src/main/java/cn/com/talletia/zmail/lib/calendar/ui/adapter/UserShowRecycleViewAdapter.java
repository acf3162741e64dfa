/*
 * Grid adapter for the users shown in a multi-select picker, with one view type and no footer.
 * Each holder is inflated from item_gridview_user_show and is given the adapter's multiSelect
 * flag.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.base.adapter.BaseAppRecyclerViewAdapter;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.viewholder.UserShowViewHolder;

/**
 * Description: 多选选人GridView展现的数据源
 *
 */

public class UserShowRecycleViewAdapter extends BaseAppRecyclerViewAdapter {
    private boolean multiSelect;
    LayoutInflater inflater3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserShowViewHolder(parent, viewType);
    }

    protected UserShowRecycleViewAdapter() {
        // All three base constructor arguments are null.
        super(null, null, null);
    }


    @Override
    public void setFooterEnabled(boolean isFooterEnabled) {
        // The argument is ignored and the footer stays off.
        super.setFooterEnabled(false);
    }

    public UserShowViewHolder createUserShowViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater3.inflate(R.layout.item_gridview_user_show, null);
        // The multiSelect value at the moment of creation is passed into each new holder.
        return new UserShowViewHolder(getContext(), itemView, multiSelect);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 2455, and onCreateViewHolder builds the same holder
        // kind regardless of type.
        return 2455;
    }
}
