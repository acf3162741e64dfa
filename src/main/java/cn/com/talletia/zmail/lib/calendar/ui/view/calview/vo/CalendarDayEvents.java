package cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo;

import java.util.ArrayList;
import java.util.List;

/** The events of one day, as the month views mark and list them. */
public class CalendarDayEvents {
    public String date;
    public final List<CalendarEventVoFactory> events = new ArrayList<>();

    public void addEvent(CalendarEventVoFactory event) {
        events.add(event);
    }
}
