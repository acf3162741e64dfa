/*
 * Base holder for mail list rows that adds a public ListItemView slot, mailItemView, which this
 * class leaves unset.
 */
package cn.com.talletia.lib.zm.view.adapter.viewholder;

import android.content.Context;
import android.view.View;

import cn.com.talletia.lib.zm.view.ListItemView;

/**
 * 主要为邮件列表数据提供的公用holder
 */
public abstract class BaseAppRecyclerMailListViewHolder<T> extends BaseAppRecyclerListViewHolder<T> {

    public ListItemView mailItemView;

    protected BaseAppRecyclerMailListViewHolder(Context context, View view) {
        super(context, view);
    }

}
