package cn.com.talletia.lib.zm.view.adapter.viewholder;

import cn.com.talletia.lib.zm.view.ListItemView;

/**
 * 主要为邮件列表数据提供的公用holder
 */
public abstract class BaseAppRecyclerMailListViewHolder<T> extends BaseAppRecyclerListViewHolder<T> {

    /**
     * Row view for mail lists. This class never assigns it.
     */
    public ListItemView mailItemView;

    protected BaseAppRecyclerMailListViewHolder() {
        super(null, null);
    }

}
