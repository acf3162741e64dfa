/*
 * Shows a popup with a grid of every EventType as toggle icons and hands the chosen types to a
 * SelectionListener when the confirm button is clicked. The inner adapter keeps one checked flag
 * per grid position, where position 0 acts as an "all" switch and each later position is a single
 * type. Toggling position 0 sets every flag to the same value, while toggling any other flag
 * re-derives position 0 from the rest. The adapter exists only after createContentView has run, so
 * before that the window's setAllChecked does nothing and getSelectedTypes returns an empty list.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talletia.app.base.adapter.AppListAdapter;
import cn.com.talletia.app.base.commonutils.soft.ViewClickUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.zmail.lib.calendar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EventTypePopWindow extends BasePopWin {

    /**
     * Created in createContentView and null until then, which the null checks in setAllChecked and
     * getSelectedTypes guard against.
     */
    EventTypeAdapter adapter;
    SelectionListener listener;

    @Override
    public void onClick(View v) {
        ViewClickUtils.setClickableWithDefaultDelay(v, false);
        if (v.getId() == R.id.pop_iv_calendar_confirm) {
            Logger2.logDebug("calpop", "====点击了PopupWindow确定", new Object[0]);
            // Hands over only the checked types at positions 1 and up; the "all" flag at position
            // 0 is never part of the list.
            listener.onTypesConfirmed(adapter.getSelectedTypes());
        }
        Logger2.logDebug("calpop", "====收到点击事件。按钮：" + v.getId(), new Object[0]);
        // Base class handling runs for every click routed here, after the confirm result has been
        // delivered.
        super.onClick(v);
    }


    @SuppressLint("InflateParams")
    @Override
    public View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_calendar_screen, null);
        GridView categoryView = view.findViewById(R.id.gv_calendar_pop_type);
        // The adapter is built over EventType.values() in declaration order, so the first constant
        // lands on grid position 0 and is treated as the "all" switch.
        adapter = new EventTypeAdapter(context, EventType.values(), categoryView);
        categoryView.setAdapter(adapter);

        ((TextView) view.findViewById(R.id.pop_iv_calendar_confirm)).setOnClickListener(this);
        // Both buttons route to onClick above, where only the confirm id triggers the listener.
        view.findViewById(R.id.pop_iv_calendar_cancel).setOnClickListener(this);
        return view;
    }

    public EventTypePopWindow(Context context, SelectionListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setAllChecked(Boolean isAllChecked) {
        if (adapter != null) {
            adapter.setAllChecked(isAllChecked);
        }
    }

    /**
     * 获取当前选中的事件类型
     *
     * @return list string
     */
    public List<String> getSelectedTypes() {
        // Before the content view exists there is no selection to read, so an empty immutable list
        // is returned.
        if (adapter == null) return Collections.emptyList();
        return adapter.getSelectedTypes();
    }

    public interface SelectionListener {

        void onTypesConfirmed(List<String> types);
    }

    /**
     * 筛选日历类型适配器
     */
    class EventTypeAdapter extends AppListAdapter<EventType> implements View.OnClickListener {
        /**
         * Boolean slots start as null, so the constructor's setAllChecked call must fill them
         * before getView or onClick unbox them.
         */
        private Boolean[] checkedStates = new Boolean[getCount()];

        public EventTypeAdapter(Context context, EventType[] types, AbsListView view) {
            super(context, Arrays.asList(types), view);
            // Every type, including the "all" flag, starts checked.
            setAllChecked(true);
        }

        @Override
        protected ItemViewHolder<EventType> createViewHolder() {
            return null;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View result;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                result = getLayoutInflater().inflate(R.layout.item_screen_type, null, false);
                holder.icon = result.findViewById(R.id.pop_tv_calendar_text);
                holder.icon.setOnClickListener(this);
                result.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                result = convertView;
            }
            // The position is stored on the icon, not the row, because the icon is the click
            // target and onClick reads the position back from this tag.
            holder.icon.setTag(position);
            EventType entry = getItem(position);

            holder.icon.setImageDrawable(entry.getFilterIcon(getContext()));
            // Selection is re-applied from checkedStates on each bind, so a recycled row never
            // keeps the look of the position it showed before.
            holder.icon.setSelected(checkedStates[position]);

            Logger2.logInfo("position=" + position + "," + checkedStates[position]);

            return result;
        }

        private final class ViewHolder {
            ImageView icon;
        }

        @Override
        public void onClick(View v) {
            if (v == null || v.getTag() == null) return;
            // The tag is the Integer set in getView; the range check below rejects any value
            // outside the current item count.
            int position = Integer.parseInt(v.getTag().toString());
            if (position < 0 || position >= getCount()) return;

            boolean checked = checkedStates[position];

            // Example with four items, all checked: tapping position 0 flips its flag to false and
            // clears all four, while tapping position 2 instead clears only flag 2 and lets
            // updateAllCheckedState drop flag 0.
            if (position == 0) {/*全部*/
                setAllChecked(!checked);
            } else {
                checkedStates[position] = !checked;
                // Only the tapped icon is updated directly; the whole grid is redrawn only if the
                // "all" flag changes.
                v.setSelected(checkedStates[position]);
                updateAllCheckedState();
            }

        }

        /*选中或取消了某一项 */
        public void updateAllCheckedState() {
            // Example: flags [true, true, false, true] give isAllChecked false, which differs from
            // flag 0, so flag 0 becomes false and the grid is redrawn; checking position 2 again
            // gives [false, true, true, true], and flag 0 turns back to true.
            int count = checkedStates.length;
            if (count > 0) {
                boolean isAllChecked = true;/*是否全部选中了*/
                for (int i = 1; i < count; i++) {
                    if (!checkedStates[i]) {
                        isAllChecked = false;
                        break;
                    }
                }

                if (isAllChecked != checkedStates[0]) {
                    checkedStates[0] = isAllChecked;/*此时，全部按钮状态要更新其它按钮一致*/
                    Logger2.logInfo("onOtherCheckChanged()" + isAllChecked);
                    notifyDataSetChanged();
                }
            }
        }

        public void setAllChecked(boolean isAllChecked) {
            int count = checkedStates.length;
            if (count > 0) {
                // Sets the "all" flag and every single-type flag to the same value, then redraws
                // the grid; an empty array changes nothing and skips the redraw.
                checkedStates[0] = isAllChecked;
                /*全部按钮状态更新其它按钮一致*/
                for (int i = 1; i < count; i++) {
                    checkedStates[i] = isAllChecked;
                }
                Logger2.logInfo("onAllCheckChanged()" + isAllChecked);
                notifyDataSetChanged();
            }
        }

        /**
         * 获取当前已选中的类型
         */
        public List<String> getSelectedTypes() {
            int count = getCount();
            List<String> types = new ArrayList<>();
            // Starts at 1 so the "all" entry is never reported; each checked type is added in grid
            // order in its toString form.
            for (int i = 1; i < count; i++) {
                if (checkedStates[i]) {
                    types.add(getItem(i).toString());
                }
            }
            return types;
        }
    }


}
