/*
 * Carries a list of calendar items with a name and an enabled flag. The list reference is stored
 * as given, so later changes by the sender show through.
 */
package cn.com.talletia.zmail.lib.calendar.ui.event;

import java.util.List;

import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;

public class CalendarListEvent {

    public CalendarListEvent(List<ListItem> calendars, String name, boolean enabled) {
        this.calendars = calendars;
        this.enabled = enabled;
        this.name = name;
    }

    public String name;

    private List<ListItem> calendars;
    private boolean enabled;

    public List<ListItem> getCalendars() {
        return calendars;
    }

    public boolean isEnabled() {
        return enabled;
    }


}
