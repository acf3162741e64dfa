/*
 * Shows a list of EventTimeText as rows, each with a text and an icon, for a ListView-style
 * widget. The item count and lookups treat a null list as empty. getView reuses recycled rows
 * through a holder stored in the view's tag and sets the text, color and icon on every call. Both
 * the color and the icon come from the item's isAllDay flag.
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

public class RepeatEndTimeAdapter extends BaseAdapter {

    private List<EventTimeText> items;
    private Context context;
    private String selectedTime;

    /**
     * The list is kept by reference, so changes made to it later show up the next time the widget
     * asks for rows.
     */
    public RepeatEndTimeAdapter(Context context, List<EventTimeText> items, String selectedTime) {
        this.items = items;
        this.context = context;
        this.selectedTime = selectedTime;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getView, which reads items without a null check, is
        // never asked for a row.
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
        // Positions double as ids, so an id is not tied to a particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventTimeText repeatEndTime = items.get(position);
        RepeatEndTimeViewHolder repeatEndTimeViewHolder;



        // Only a newly inflated row gets a new holder and the child-view lookups. A reused row
        // takes the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_repeat_end_time, parent, false);
            repeatEndTimeViewHolder = new RepeatEndTimeViewHolder();
            repeatEndTimeViewHolder.icon = convertView.findViewById(R.id.iv_repeat_end_time_select);
            repeatEndTimeViewHolder.timeText = convertView.findViewById(R.id.tv_repeat_end_time_select);
            convertView.setTag(repeatEndTimeViewHolder);
        } else {
            repeatEndTimeViewHolder = (RepeatEndTimeViewHolder) convertView.getTag();
        }
        repeatEndTimeViewHolder.timeText.setText(repeatEndTime.getText());
        // The color and the icon both test isAllDay, so they always agree: true gives #1882ff text
        // with a visible icon, and false gives #666666 text with the icon hidden but still taking
        // up space. Both are written on every call so a reused row drops the state of its previous
        // item.
        repeatEndTimeViewHolder.timeText.setTextColor(repeatEndTime.isAllDay() ? Color.parseColor("#1882ff") : Color.parseColor("#666666"));
        repeatEndTimeViewHolder.icon.setVisibility(repeatEndTime.isAllDay() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class RepeatEndTimeViewHolder {
        ImageView icon;
        TextView timeText;
    }
}
