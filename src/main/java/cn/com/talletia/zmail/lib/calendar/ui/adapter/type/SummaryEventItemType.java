/*
 * Binds every list row that is neither a day heading nor a footer, under item type 2. A row shows
 * the item's label and, when its name is not null, that name converted by TimeZoneUtil to local
 * time. Only SimpleEventInfo rows get a click, which opens the event detail through
 * EventDetailPresenter.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.type;

import android.view.View;
import android.widget.TextView;

import cn.com.talletia.app.base.adapter.combines.IItemTypeRecyclerAdapter;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.entity.information.FooterEvent;
import cn.com.talletia.zmail.lib.calendar.entity.information.TitleEvent;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;
import cn.com.talletia.zmail.lib.calendar.ui.eventdetail.EventDetailPresenter;

/**
 * An event (or take-up) of the calendar's event list: its title and its start in local time; a
 * tap on an event opens its detail.
 */
public class SummaryEventItemType implements IItemTypeRecyclerAdapter<ListItem> {

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public boolean isForItem(Object item) {
        // Headings and footers are excluded by class; anything else that is a ListItem matches
        // this type.
        return item instanceof ListItem && !(item instanceof TitleEvent) && !(item instanceof FooterEvent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cal_ui_summary_event;
    }

    @Override
    public AppViewHolder<ListItem> createViewHolder(View view) {
        return new AppViewHolder<ListItem>(view) {
            final TextView titleView = view.findViewById(R.id.tv_summary_event_title);
            final TextView timeView = view.findViewById(R.id.tv_summary_event_time);

            @Override
            public void bind(ListItem item) {
                titleView.setText(item.getLabel());
                // A null name gives an empty time instead of being passed to TimeZoneUtil.
                timeView.setText(item.getName() == null ? "" : TimeZoneUtil.convertToLocalZone(item.getName()));
                // The listener is set to null for other items because view holders are reused;
                // otherwise a recycled row could still open an earlier row's event.
                itemView.setOnClickListener(item instanceof SimpleEventInfo ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventDetailPresenter.startDetailActivityForEvent(getContext(), (SimpleEventInfo) item, null);
                    }
                } : null);
            }
        };
    }
}
