/*
 * Has no fields, so its type alone is the signal to subscribers.
 */
package cn.com.talletia.zmail.lib.calendar.ui.event;

public class EmptyCalendarEvent {
    public EmptyCalendarEvent() {
    }
}
