/*
 * Fills a ListView-style widget with one row per EventTimeLabel, showing the label's text and an
 * icon. The count and item lookups treat a null list as empty. getView inflates a row only when
 * there is nothing to recycle, caches the two child views in a tagged holder, and picks the text
 * color and icon visibility from isAllDay on every call.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.entity.information.EventTimeLabel;

import java.util.List;

public class IntervalTimeAdapter extends BaseAdapter {

    private List<EventTimeLabel> items;
    private Context context;

    public IntervalTimeAdapter(Context context, List<EventTimeLabel> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the widget from calling getView, which indexes items
        // directly.
        if (items != null) {
            return items.size();

        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item that moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventTimeLabel time = items.get(position);
        IntervalTimeViewHolder intervalTimeViewHolder;

        // Holder creation and the findViewById lookups happen only for newly inflated rows.
        // Recycled rows get the same holder back through getTag, which depends on setTag having
        // been called when the row was created.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interval_time, parent, false);
            intervalTimeViewHolder = new IntervalTimeViewHolder();
            intervalTimeViewHolder.icon = convertView.findViewById(R.id.ten_min_img);
            intervalTimeViewHolder.timeText = convertView.findViewById(R.id.interval_time_ten_min);
            convertView.setTag(intervalTimeViewHolder);
        } else {
            intervalTimeViewHolder = (IntervalTimeViewHolder) convertView.getTag();
        }
        // Every call sets both the color and the visibility so a reused row drops the look of the
        // earlier item. A true isAllDay gives #1882ff text and a visible icon, and false gives
        // #666666 text and a hidden icon that still takes up its space.
        if (time.isAllDay()) {
            intervalTimeViewHolder.timeText.setTextColor(Color.parseColor("#1882ff"));
            intervalTimeViewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            intervalTimeViewHolder.timeText.setTextColor(Color.parseColor("#666666"));
            intervalTimeViewHolder.icon.setVisibility(View.INVISIBLE);
        }
        intervalTimeViewHolder.timeText.setText(time.getText());
        return convertView;
    }

    private class IntervalTimeViewHolder {
        ImageView icon;
        TextView timeText;
    }
}
