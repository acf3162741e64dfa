/*
 * Search-result list with no title rows and no footer, where each row is a
 * CalendarSearchViewHolder that gets the current keyword before the base adapter binds it.
 * setKeyword stores the keyword and refreshes the whole list, so visible rows rebind with it.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.lib.zm.view.adapter.BaseRecyclerListAdapter;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerListViewHolder;
import cn.com.talletia.lib.zm.view.adapter.viewholder.RecyclerListTitleViewHolder;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.viewholder.CalendarSearchViewHolder;

import java.util.List;

/**
 * Description: 搜索列表adapter
 *
 */

public class CalendarSearchAdapter extends BaseRecyclerListAdapter {
    LayoutInflater inflater2;
    String keyword;
    public CalendarSearchAdapter(Context context, List list, RecyclerView recyclerView) {
        super(context, list, recyclerView);
        inflater2 = LayoutInflater.from(context);
        // The footer is turned off through the base method, and the override below keeps it off on
        // any later call.
        super.setFooterEnabled(false);
    }

    @Override
    public void setFooterEnabled(boolean isShow) {
        // The argument is ignored, so the footer stays off.
        super.setFooterEnabled(false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseAppRecyclerListViewHolder) holder, position);
    }

    @Override
    public CalendarSearchViewHolder newItemHolder(Context context, int indexGroup) {
        View itemView = inflater2.inflate(R.layout.view_calendar_search_infos_layout, null);
        return new CalendarSearchViewHolder(context, itemView);
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
        super.notifyDataSetChanged();
    }

    @Override
    public void bindItem(BaseAppRecyclerListViewHolder holder, int position) {
        ((CalendarSearchViewHolder)holder).setSearchKeyword(keyword);
        super.bindItem(holder, position);
    }

    @Override
    public long getTitleId(int adapterPosition) {
        // -1 for every position: no row belongs to a title group.
        return -1;
    }

    @Override
    public RecyclerListTitleViewHolder createTitleViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindTitle(RecyclerView.ViewHolder holder, int index) {
        bindTitleViewHolder((RecyclerListTitleViewHolder) holder, index);
    }

    public void bindTitleViewHolder(RecyclerListTitleViewHolder holder, int index) {
        //搜索列表 没有标题
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so all holders come from newItemHolder.
        return 2455;
    }
}
