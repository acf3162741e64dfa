/*
 * Wraps a single String value in its own type, so subscribers can tell it apart from other
 * String-valued events.
 */
package cn.com.talletia.zmail.lib.calendar.ui.event;

import cn.com.talletia.lib.zm.base.holder.ValueHolder;

public class CalendarStatusEvent extends ValueHolder<String> {
    public CalendarStatusEvent(String value) {
        super(value);
    }
}
