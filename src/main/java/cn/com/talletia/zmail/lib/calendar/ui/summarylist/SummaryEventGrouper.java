/*
 * Turns a fetched list of summary items into per-day marks for the month view. Items are grouped
 * by their local start day, and each day collects view objects made by CalendarEventVoFactory. The
 * finished map goes to CalendarUtils.setMarkData before the caller's runnable runs, and the
 * presenter's detachView clears these marks.
 */
package cn.com.talletia.zmail.lib.calendar.ui.summarylist;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.information.TitleEvent;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDayEvents;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarEventVoFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SummaryEventGrouper {
    private static HashMap<String, CalendarDayEvents> groupByDate(CalendarAccount calendarAccount, List<ListItem> events) {

        HashMap<String, CalendarDayEvents> ret = new HashMap<>();
        String serverTimeZoneId = TimeZoneUtil.getServerTimeZoneId();
        String localTimeZoneId = TimeZoneUtil.getLocalTimeZoneId();

        for (ListItem item : events) {
            // TitleEvent items are skipped, so they never add a day mark.
            if (item instanceof TitleEvent) continue;
            // The item name holds a time text in the server time zone. It is converted to the
            // local zone and shifted by one second; its day (yyyy-MM-dd, as the month view looks
            // marks up) is the grouping key.
            String startText = TimeZoneUtil.convertDateTimeString(serverTimeZoneId, localTimeZoneId, item.getName());
            startText = DateFormatUtil.addOneSecond(startText);
            // A text longer than 10 characters keeps its first 10. A shorter or null text is used
            // as the key unchanged, and HashMap accepts a null key.
            if (startText != null && startText.length() > 10) startText = startText.substring(0, 10);
            CalendarDayEvents dayEvents = ret.get(startText);
            if (null == dayEvents) {
                dayEvents = new CalendarDayEvents();
                dayEvents.date = startText;
            }
            dayEvents.addEvent(CalendarEventVoFactory.create(calendarAccount, item));
            // Items from the same day land in one CalendarDayEvents. The put stores an existing
            // entry again, which leaves the map unchanged.
            ret.put(startText, dayEvents);
        }
        return ret;
    }

    /**
     * 按日期分组后设置为日历标记数据
     */
    public static void fillCalendarEvents(CalendarAccount calendarAccount, List<ListItem> events, Runnable runnable) {

        Logger2.info("EventsDelegate", "fetch: " + events.size());
        // Groups a copy of the list, so the caller's list is only read once, when it is copied.
        HashMap<String, CalendarDayEvents> titleEvents = groupByDate(calendarAccount, new ArrayList<>(events));
        Logger2.info("EventsDelegate", "transformIEvent2CalendarEventVO result titles: " + titleEvents.size());
        CalendarUtils.setMarkData(titleEvents);
        // The runnable must be non-null. It runs on the calling thread right after the marks are
        // set.
        runnable.run();
    }

}
