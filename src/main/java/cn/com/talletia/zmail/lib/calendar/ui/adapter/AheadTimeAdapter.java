/*
 * Builds the rows of a ListView-style widget from a list of EventTimeText, and each row shows the
 * item's text next to an icon. getCount and getItem accept a null list. getView reuses recycled
 * rows through a view holder kept in the view's tag, then restyles each row from the item's
 * isAllDay flag.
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
import cn.com.talletia.zmail.lib.calendar.entity.information.EventTimeText;

import java.util.List;

public class AheadTimeAdapter extends BaseAdapter{

    private Context context;
    private List<EventTimeText> items;

    public AheadTimeAdapter(Context context, List<EventTimeText> items) {
        this.items = items;
        this.context = context;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget never asks getView for a row, and getView
        // reads items without its own null check.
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
        // Row ids are plain positions, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventTimeText time = items.get(position);
        AheadTimeViewHolder aheadTimeViewHolder;
        // A new row is inflated and its two child views are looked up once and stored as the
        // view's tag. A recycled row skips these lookups and reads the holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ahead_time, parent, false);
            aheadTimeViewHolder = new AheadTimeViewHolder();
            aheadTimeViewHolder.icon = convertView.findViewById(R.id.five_min_img);
            aheadTimeViewHolder.timeText = convertView.findViewById(R.id.ahead_time_five_min);
            convertView.setTag(aheadTimeViewHolder);
        } else {
            aheadTimeViewHolder = (AheadTimeViewHolder) convertView.getTag();
        }

        // Both branches set the color and the icon visibility, because a recycled row would
        // otherwise keep the styling of the item it showed before. The icon uses INVISIBLE rather
        // than GONE, so it keeps its space and the text lines up across rows.
        if (time.isAllDay()) {
            aheadTimeViewHolder.timeText.setTextColor(Color.parseColor("#1882ff"));
            aheadTimeViewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            aheadTimeViewHolder.timeText.setTextColor(Color.parseColor("#666666"));
            aheadTimeViewHolder.icon.setVisibility(View.INVISIBLE);
        }
        aheadTimeViewHolder.timeText.setText(time.getText());
        return convertView;
    }

    private class AheadTimeViewHolder {
        ImageView icon;
        TextView timeText;
    }
}
