/*
 * Turns a ListItem into an id, a label and a colour for a day cell. Take-ups are grey,
 * SimpleEventInfo items that are meetings or rich meetings are blue, and anything else is green.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo;

import android.graphics.Color;

import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;

/**
 * One line of a day cell in the month detail view: the item's label in a colour by its kind
 * (meeting, other event, take-up).
 */
public class CalendarEventVoFactory {
    public static final int COLOR_MEETING = Color.argb(255, 0, 163, 255);
    public static final int COLOR_EVENT = Color.argb(255, 76, 175, 80);
    public static final int COLOR_TAKEUP = Color.argb(255, 158, 158, 158);

    public final String id;
    public final String text;
    public final int color;

    public CalendarEventVoFactory(String id, String text, int color) {
        this.id = id;
        // A null label becomes empty, so code drawing the line can use text without a null check.
        this.text = text == null ? "" : text;
        this.color = color;
    }

    public static CalendarEventVoFactory create(CalendarAccount account, ListItem item) {
        int color = COLOR_EVENT;
        // Take-up is checked first, so an item that were both a take-up and a SimpleEventInfo
        // would be grey.
        if (item instanceof T_CAL_Takeup) {
            color = COLOR_TAKEUP;
        } else if (item instanceof SimpleEventInfo && (((SimpleEventInfo) item).isMeeting() || ((SimpleEventInfo) item).isMeetingRich())) {
            color = COLOR_MEETING;
        }
        return new CalendarEventVoFactory(item.getId(), item.getLabel(), color);
    }
}
