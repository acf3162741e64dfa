/*
 * Abstract generic base over BaseRecyclerListAdapter that ties view holder type VH to entity type
 * T and passes null for all three constructor arguments.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter;

import cn.com.talletia.lib.zm.view.adapter.BaseRecyclerListAdapter;
import cn.com.talletia.lib.zm.view.adapter.domain.BaseListDataOrderEntity;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerListViewHolder;

public abstract class BaseRecyclerEmailAdapter<VH extends BaseAppRecyclerListViewHolder<T>, T extends BaseListDataOrderEntity<T>> extends
        BaseRecyclerListAdapter<VH, T> {

    protected BaseRecyclerEmailAdapter() {
        super(null, null, null);
    }

}
