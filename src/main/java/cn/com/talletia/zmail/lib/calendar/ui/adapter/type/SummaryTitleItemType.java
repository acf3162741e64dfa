/*
 * Binds TitleEvent rows under item type 1. The label is read as a date, converted to local time,
 * turned into a day Calendar by DateFormatUtil and formatted by CalendarUtil.formatMonthDay. A
 * comma and the year are appended when the item asks for them.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.type;

import android.view.View;
import android.widget.TextView;

import cn.com.talletia.app.base.adapter.combines.IItemTypeRecyclerAdapter;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.entity.information.TitleEvent;

/**
 * The day heading of the calendar's event list (a TitleEvent, keyed by its date): its day in words
 * (format_month), the year after the first heading of each year.
 */
public class SummaryTitleItemType implements IItemTypeRecyclerAdapter<TitleEvent> {

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof TitleEvent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cal_ui_summary_title;
    }

    @Override
    public AppViewHolder<TitleEvent> createViewHolder(View view) {
        return new AppViewHolder<TitleEvent>(view) {
            final TextView titleView = view.findViewById(R.id.tv_summary_title);

            @Override
            public void bind(TitleEvent item) {
                // The label is converted to the local zone before the day is taken, so the heading
                // matches the local day rather than the stored one.
                String day = CalendarUtil.formatMonthDay(getContext(), DateFormatUtil.getDayCalendar(TimeZoneUtil.convertToLocalZone(item.getLabel()), 0));
                // item.getYear() is appended after ", " only when isShowYear is true; otherwise
                // the formatted day stands alone.
                titleView.setText(item.isShowYear() ? day + ", " + item.getYear() : day);
            }
        };
    }
}
