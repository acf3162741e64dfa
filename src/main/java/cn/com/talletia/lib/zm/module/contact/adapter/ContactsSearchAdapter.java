package cn.com.talletia.lib.zm.module.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.module.contact.adapter.viewholder.ContactsSearchViewHolder;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.view.adapter.BaseRecyclerListAdapter;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerListViewHolder;
import cn.com.talletia.lib.zm.view.adapter.viewholder.RecyclerListTitleViewHolder;

import java.util.List;

/**
 * 描述：联系人搜索Adapter
 */

public class ContactsSearchAdapter extends BaseRecyclerListAdapter {
    /**
     * Replaced by the constructor argument, which may itself be null.
     */
    private String keyword="";
    boolean selectable;
    /**
     * 描述：Create Title ViewHolder
     *
     * @param parent
     * @return RecyclerListTitleViewHolder
     */
    @Override
    public RecyclerListTitleViewHolder createTitleViewHolder(ViewGroup parent) {
        // The list has no titles (every row is in group 0), so no title holder is needed.
        return null;
    }

    /**
     * Description：Bind Title ViewHolder
     *
     * @param titleHolder viewholder
     * @param index       position
     */
    @Override
    public void bindTitle(RecyclerView.ViewHolder titleHolder, int index) {

    }

    /**
     * 描述：获取对应position的标题分组id
     *
     * @param index 索引
     * @return long
     */
    @Override
    public long getTitleId(int index) {
        // Every row reports group 0, matching the single untitled list.
        return 0;
    }

    boolean logoEnabled;
    public ContactsSearchAdapter(Context context, List<T_ZM_ContactInfo> list, RecyclerView recyclerView,String keyword) {
        super(context, list, recyclerView);
        this.selectable = true;
        this.keyword=keyword;
        // Header logos show only when the global search setting allows it; the leading true has no
        // effect.
        logoEnabled=true && GlobalConfig.isHeaderShowInSearch(context);
    }

    /**
     * 描述：Create Item ViewHolder<br>
     * <b>注意：</b> 此处是创建ViewHolder，而非bind
     *
     * @param context 上下文环境
     * @param type    position
     * @return BaseAppRecyclerListViewHolder
     */
    @Override
    public BaseAppRecyclerListViewHolder newItemHolder(Context context, int type) {
        return createSearchViewHolder(context,type);
    }
    /**
     * Description Create the viewholder to hold data of list.
     *
     * @param context Context object.
     * @param type    The view type of target viewholder.
     * @return ContactsSearchViewHolder
     */
    public ContactsSearchViewHolder createSearchViewHolder(Context context, int type) {
        ContactsSearchViewHolder holder;
        // Inflated without a parent, so the root layout params from the XML are not applied.
        View view = getLayoutInflater().inflate(R.layout.item_search_contacts,null);
        // Each holder takes the selectable flag and the highlight keyword when it is created, not
        // when it is bound.
        holder = new ContactsSearchViewHolder(context,view,logoEnabled).setRefreshEnabled(selectable).setHighlightKey(keyword);
        return  holder;
    }

    /**
     * 描述：Bind data item to ViewHolder<br>
     * <b>注意：</b> 此处bind ViewHolder，而非创建
     *
     * @param viewHolder ViewHolder
     * @param position   position
     */
    @Override
    public void bindItem(BaseAppRecyclerListViewHolder viewHolder, int position) {
        super.bindItem(viewHolder, position);
    }
}
