/*
 * Lists T_ZM_TimeZone entries, showing a display name and a UTC value in each row. It is built on
 * AppListAdapter, which receives the context, the data and the attached list view.
 * createViewHolder inflates the row layout and wraps it in a holder, the holder's createView looks
 * up the two text views, and bindView writes one entry into them. bindView needs createView to
 * have run on the same holder first, because until then both text view fields are null.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.adapter.AppListAdapter;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.zmail.lib.calendar.R;

import java.util.List;

/**
 * tip:时区适配器
 */
public class TimeZoneAdapter extends AppListAdapter<T_ZM_TimeZone> {
    /**
     * constructor
     * @param context                   上下文环境
     * @param dataList                  数据列表
     * @param listView                  关联的listView
     */
    public TimeZoneAdapter(Context context, List<T_ZM_TimeZone> dataList, AbsListView listView) {
        super(context, dataList, listView);
    }
    @Override
    protected ItemViewHolder<T_ZM_TimeZone> createViewHolder() {
        // No parent is passed to inflate, so the layout_ attributes on the row's root element are
        // not applied at this point.
        return new TimeZoneViewHolder(getLayoutInflater().inflate(R.layout.item_time_zone_select, null, false));
    }
    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not follow entries when the list changes.
        return position;
    }

    /**
     * 时区列表项的viewHolder
     */
    private class TimeZoneViewHolder extends ItemViewHolder<T_ZM_TimeZone>{
        /** 时区名称 */
        TextView nameView;
        /** 时区所对应的值 */
        TextView valueView;
        /**
         * constructor
         * @param view                  界面根节点
         */
        public TimeZoneViewHolder(View view) {
            super(view);
        }

        @Override
        public View createView() {
            // These lookups fill the fields that bindView later writes to. Both views are searched
            // under the rootView passed to the constructor.
            nameView = ViewHelper.findById(rootView, R.id.tv_time_Zone_name);
            valueView = ViewHelper.findById(rootView, R.id.tv_time_zone_value);
            return rootView;
        }

        @Override
        public void bindView(View convertView, int position, T_ZM_TimeZone t_zm_timeZone) {
            // A null entry leaves the row as it was, so a recycled row would keep the text of the
            // entry it showed before.
            if (null != t_zm_timeZone) {
                // An empty UTC value or display name clears the text, so a recycled row does not
                // keep whatever text it showed before.
                if (!StringUtil.isEmpty(t_zm_timeZone.getUtcTime())) {
                    valueView.setText(t_zm_timeZone.getUtcTime());
                } else {
                    valueView.setText("");
                }
                if (!StringUtil.isEmpty(t_zm_timeZone.getDisplayName())) {
                    nameView.setText(t_zm_timeZone.getDisplayName());
                } else {
                    nameView.setText("");
                }
            }
        }
        /**
         * This method does nothing, and all row filling happens in bindView.
         */
        @Override
        public void bindData(int position, T_ZM_TimeZone data) {

        }
    }
}
