/*
 * Holds the text of one event-time list item, taken from an EventTime's ahead text, with an
 * all-day flag that can still be changed after construction.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information;

import android.content.Context;

import cn.com.talletia.zmail.lib.calendar.entity.EventTime;

/**
 * 日程日期的ListItme数据体
 */

public class EventTimeText {
    EventTime eventTime;

    private String  text;
    private boolean allDay;

    public EventTimeText(boolean allDay) {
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

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * Stores the event before reading from it; getEventTime and getText return null until this is
     * called.
     */
    public void bindEventTime(Context context, EventTime event) {
        eventTime = event;
        setText(eventTime.getAHeadText(context, true));
    }

    public EventTime getEventTime() {
        return eventTime;
    }
}
