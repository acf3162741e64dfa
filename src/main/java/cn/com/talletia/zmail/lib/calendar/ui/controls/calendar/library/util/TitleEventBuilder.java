/*
 * Groups calendar list items by local day and makes one TitleEvent header for each day, then
 * merges the headers with the items into one sorted list. Event infos, simple events and takeups
 * each pass addToMap their start date and whether they end after the current time; other ListItem
 * types get no header. withTitleEvents sorts headers and items together with EventComparator. It
 * then marks the first header of each new year to show the year.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarTimeUtil;
import cn.com.talletia.zmail.lib.calendar.entity.EventComparator;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup;
import cn.com.talletia.zmail.lib.calendar.entity.information.TitleEvent;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TitleEventBuilder {


    static void addTakeup(HashMap<String, TitleEvent> titles, String[] enMonth, String localId, String serverId, T_CAL_Takeup takeup) {
        TitleEventBuilder.addToMap(titles, enMonth,  false, localId, serverId, takeup.getESDate());
    }

    static void addSimpleEvent(String nowString, String[] enMonth, HashMap<String, TitleEvent> titles, String localId, String serverId, SimpleEventInfo simpleEventInfo) {
        TitleEventBuilder.addToMap(titles, enMonth, simpleEventInfo.isEndAfter(nowString), localId, serverId, simpleEventInfo.getStartDate());
    }

    static void addEventInfo(String nowString, String[] enMonth, HashMap<String, TitleEvent> titles, String localId, String serverId, T_CAL_EventInfo eventInfo) {
        TitleEventBuilder.addToMap(titles, enMonth, eventInfo.isEndDateAfter(nowString), localId, serverId, eventInfo.getESDate());
    }

    /**
     * Converts startDate with TimeZoneUtil.convertCalendarDefault, passing serverId then localId,
     * and keys headers by the formatted local date, so several items on one day share a header.
     */
    private static void addToMap(HashMap<String, TitleEvent> titles, String[] enMonth, boolean isAfterNowDate, String localId, String serverId, String startDate) {

        Calendar createDate = TimeZoneUtil.convertCalendarDefault(serverId, localId,startDate);
        final String localDateStr = DateFormatUtil.formatDate(createDate);
        TitleEvent title = titles.get(localDateStr);
        if (title == null) {
            // Converts midnight of that local day back, with the zone IDs in reverse order, to get
            // the header's own date-time.
            Calendar c = TimeZoneUtil.convertCalendarDefault(localId, serverId,localDateStr + " 00:00:00");
            title = new TitleEvent(DateFormatUtil.formatDateTime(c));
            // A new header starts as all-invalid. Takeups always pass false, so only an event
            // ending after now can clear it.
            title.setAllInvalid(true);
            // MONTH is zero-based, so the displayed month adds 1, while enMonth is indexed
            // directly and needs an entry for each of the twelve months.
            String month = String.valueOf(createDate.get(Calendar.MONTH) + 1);
            String day = String.valueOf(createDate.get(Calendar.DAY_OF_MONTH));
            title.setYear(String.valueOf(createDate.get(Calendar.YEAR)));
            title.setMonth(month);
            title.setEnMonth(enMonth[createDate.get(Calendar.MONTH)]);
            title.setDay(day);
        }
        if (isAfterNowDate) {// 只要当前天有一个事件是在当前时间之后，则当天还可以点
            title.setAllInvalid(false);
        }
        titles.put(localDateStr, title);
    }

    public static List<TitleEvent> buildTitleEvents(List<ListItem> entities) {
        List<TitleEvent> titleEvents = new ArrayList<>();
        // A null list gives an empty list.
        if (entities == null) {
            return titleEvents;
        }
        HashMap<String, TitleEvent> titles = new HashMap<>();
        String localId = TimeZoneUtil.getLocalTimeZoneId();
        String serverId = TimeZoneUtil.getServerTimeZoneId();
        final String nowString = CalendarTimeUtil.currentTimeString();
        String[] enMonth = AppContext.getStringArray2(R.array.array_enmonth);
        for (ListItem t : entities) {
            if (t instanceof T_CAL_EventInfo) {
                addEventInfo(nowString, enMonth, titles, localId, serverId, (T_CAL_EventInfo) t);
            } else if (t instanceof SimpleEventInfo) {
                addSimpleEvent(nowString, enMonth, titles, localId, serverId, (SimpleEventInfo) t);
            } else if (t instanceof T_CAL_Takeup) {
                addTakeup(titles, enMonth, localId, serverId, (T_CAL_Takeup) t);
            }
        }
        // HashMap order is not date order, so callers that need order must sort afterwards, as
        // withTitleEvents does.
        titleEvents.addAll(titles.values());
        return titleEvents;
    }

    public static List<ListItem> withTitleEvents(List<ListItem> origins) {
        List<ListItem> entities = new ArrayList<>();
        // Null or empty input returns a new empty list rather than the argument.
        if (origins == null || origins.isEmpty())
            return entities;
        List<TitleEvent> titleEvents =  buildTitleEvents(origins);
        entities.addAll(titleEvents);
        entities.addAll(origins);
        Collections.sort(entities, new EventComparator());
        String lastYear = null;
        for (ListItem t : entities) {
            if (t instanceof TitleEvent) {
                TitleEvent titleEvent = (TitleEvent) t;
                String currentYear = titleEvent.getYear();
                // In sorted order, a header shows its year when it is the first header or its year
                // differs from the previous header's; for example, headers in years Y, Y and Y+1
                // mark the first and the third.
                if (lastYear == null || !lastYear.equals(currentYear)) {
                    titleEvent.setShowYear(true);
                    lastYear = currentYear;
                }
            }
        }
        return entities;
    }


}
