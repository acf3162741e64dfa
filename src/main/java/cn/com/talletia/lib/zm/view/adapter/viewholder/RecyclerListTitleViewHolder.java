/*
 * Date strip row for sticky headers: createView finds the date TextView and stretches it to the
 * screen width, and each bind writes the entity's getTitleDate() into it.
 */
package cn.com.talletia.lib.zm.view.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.view.adapter.domain.BaseListDataOrderEntity;

/**
 * 带时间的细条
 */
public class RecyclerListTitleViewHolder<T extends BaseListDataOrderEntity>
        extends BaseAppRecyclerListViewHolder
{

    private TextView dateView;

    protected RecyclerListTitleViewHolder() {
        super(null,null);
    }

    @Override
    public void onPreBind(Object title) {
        bindTitle((BaseListDataOrderEntity) title);
    }

    public void bindTitle(BaseListDataOrderEntity title) {
        // A null title leaves the previous text in place; the width is reapplied on every bind.
        if(title != null) {
            ViewUtils.setWidth(dateView, ViewUtils.getScreenWidth(getContext()));
            dateView.setText(title.getTitleDate());
        }
    }

    @Override
    public View createView(int layoutId, ViewGroup parent, LayoutInflater inflater) {
        dateView = (TextView) ViewHelper.findById(itemView, R.id.id_recycler_text_date);
        ViewUtils.setWidth(dateView, ViewUtils.getScreenWidth(getContext()));
        // Returns the date TextView itself rather than itemView.
        return dateView;
    }
}
