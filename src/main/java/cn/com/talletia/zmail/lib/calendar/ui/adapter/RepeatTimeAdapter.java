/*
 * Lists ListItemState entries as rows of text with an icon, and marks the rows whose text equals
 * the selectedValue passed to the constructor. The count and item lookups treat a null list as
 * empty. getView reuses recycled rows through a holder kept in the view's tag. Each call then
 * colors the text and shows or hides the icon according to that text comparison.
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
import cn.com.talletia.zmail.lib.calendar.entity.information.ListItemState;

import java.util.List;

public class RepeatTimeAdapter extends BaseAdapter {

    private List<ListItemState> items;
    private Context context;
    private String selectedValue;

    public RepeatTimeAdapter(Context context, List<ListItemState> items, String selectedValue) {
        this.items = items;
        this.context = context;
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView, which reads items directly, is never called
        // for it.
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
        // The id is only the position and does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ListItemState listItemState = items.get(position);
        RepeatTimeViewHolder repeatTimeViewHolder;

        // Inflation and child-view lookup happen once per row view. Recycled views give back the
        // holder that was stored with setTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_repeat_time, parent, false);
            repeatTimeViewHolder = new RepeatTimeViewHolder();
            repeatTimeViewHolder.icon = convertView.findViewById(R.id.never_img);
            repeatTimeViewHolder.timeText = convertView.findViewById(R.id.never);
            convertView.setTag(repeatTimeViewHolder);
        } else {
            repeatTimeViewHolder = (RepeatTimeViewHolder) convertView.getTag();
        }

        // The comparison is exact and case-sensitive, and selectedValue must not be null or equals
        // throws. For example, with selectedValue "Daily" only rows whose text is exactly "Daily"
        // are marked, and all of them are marked if that text appears more than once. A row with
        // null text is not marked.
        if (selectedValue.equals(listItemState.getText())) {
            repeatTimeViewHolder.timeText.setTextColor(Color.parseColor("#1882ff"));
            repeatTimeViewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            repeatTimeViewHolder.timeText.setTextColor(Color.parseColor("#666666"));
            repeatTimeViewHolder.icon.setVisibility(View.INVISIBLE);
        }
        repeatTimeViewHolder.timeText.setText(listItemState.getText());
        return convertView;
    }

    private class RepeatTimeViewHolder {
        ImageView icon;
        TextView timeText;
    }
}
