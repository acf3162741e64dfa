/*
 * Holds the text of one event-time list item, filled from an EventTime's interval text, plus an
 * all-day flag fixed at construction.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information;

import android.content.Context;

import cn.com.talletia.zmail.lib.calendar.entity.EventTime;

/**
 * 日程日期的ListItme数据体
 */

public class EventTimeLabel {
    EventTime eventTime;

    private String  text;

    private boolean allDay;

    public EventTimeLabel(boolean allDay) {
        this.allDay = allDay;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isAllDay() {
        return allDay;
    }

    /**
     * Keeps the event and replaces the text; getText returns null until this has been called.
     */
    public void bindEventTime(Context context, EventTime event) {
        eventTime = event;
        setText(event.getIntervalText(context, true));
    }
}
